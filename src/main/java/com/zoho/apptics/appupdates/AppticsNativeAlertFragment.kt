package com.zoho.apptics.appupdates

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The platform-styled update alert (alert type 0): the same choices as the custom alert, through
 * the onClick* calls of AppticsInAppUpdates.
 */
class AppticsNativeAlertFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val updateData = requireArguments().getParcelable<AppticsAppUpdateAlertData>("updateData")!!
        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(updateData.featureTitle)
            .setMessage(updateData.features)
            .setPositiveButton(updateData.updateNowText) { _, _ ->
                AppticsInAppUpdates.onClickUpdate(requireActivity())
                AppticsInAppUpdates.callCompletionCallback()
            }
        // As in the custom alert: option "2" has no "ignore", option "3" neither "ignore" nor "later".
        if (updateData.option != "3") {
            builder.setNeutralButton(updateData.remindMeLaterText) { _, _ ->
                AppticsInAppUpdates.onClickReminder()
                AppticsInAppUpdates.callCompletionCallback()
            }
        }
        if (updateData.option != "2" && updateData.option != "3") {
            builder.setNegativeButton(updateData.neverAgainText) { _, _ ->
                AppticsInAppUpdates.onClickIgnore()
                AppticsInAppUpdates.callCompletionCallback()
            }
        } else {
            isCancelable = false
        }
        return builder.create()
    }
}

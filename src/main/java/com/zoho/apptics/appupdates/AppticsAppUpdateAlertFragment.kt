/*
 * Shows an in-app update prompt as a dialog, built from the AppticsAppUpdateAlertData stored in
 * the fragment arguments under "updateData". onCreateDialog picks a theme, creates a Material or
 * AppCompat builder and sets the inflated layout from setupDialogView, and onStart then widens the
 * window. Each of the update, never-again and remind-later buttons reports a stat through
 * AppticsInAppUpdates. The never-again and remind-later buttons, and the update button unless
 * option is "3", also dismiss the dialog, pop the "appUpdateAlert" back stack entry and call the
 * completion callback. Cancelling is handled the same way as never-again.
 */
package com.zoho.apptics.appupdates

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.apptics.appupdates.AppticsInAppUpdates.AppticsInAppUpdateStats
import com.zoho.apptics.core.AppticsModule

class AppticsAppUpdateAlertFragment(): DialogFragment() {
    /**
     * Resolved on first use, so the arguments must already hold "updateData", or requireArguments
     * or the !! throws.
     */
    private val updateData by lazy { requireArguments().getParcelable<AppticsAppUpdateAlertData>("updateData")!! }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A value of 0 means no theme is configured, so the library's default popup theme is used.
        val popupThemeRes  = if(AppticsModule.popupThemeRes == 0) R.style.AppticsInAppUpdatePopupTheme else AppticsModule.popupThemeRes
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val builder = try{
            MaterialAlertDialogBuilder(requireContext(), popupThemeRes)
        }catch (e : NoClassDefFoundError){
            e.printStackTrace()
            AlertDialog.Builder(requireContext(), popupThemeRes)
        }
        // The inflater uses the same theme so that the layout's attributes resolve against the
        // popup theme.
        val inflater = LayoutInflater.from(
            ContextThemeWrapper(
                requireContext(),
                popupThemeRes
            )
        )
        builder.setView(setupDialogView(inflater))
        return builder.create()
    }
    override fun onStart() {
        super.onStart()
        if(dialog == null || dialog?.window == null) return
        // Uses 90% of the screen width, for example 972 px on a 1080 px wide screen.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * A cancel, such as from back or a touch outside, is recorded as an ignore, the same as the
     * never-again button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        AppticsInAppUpdates.markUpdateIgnored()
        AppticsInAppUpdates.sendStats(updateData.updateId, AppticsInAppUpdateStats.IGNORE_CLICKED)
        AppticsInAppUpdates.callCompletionCallback()
    }

    private fun setupDialogView(inflater: LayoutInflater): View {
        val dialogView = inflater.inflate(R.layout.version_alert, null, false)
        val tvUpdateNow = dialogView.findViewById<TextView>(R.id.update).also { it.text = updateData.updateNowText }
        val tvIgnore = dialogView.findViewById<TextView>(R.id.ignore).also { it.text = updateData.neverAgainText }
        val tvRemindLater = dialogView.findViewById<TextView>(R.id.remind_later).also { it.text = updateData.remindMeLaterText }
        dialogView.findViewById<TextView>(R.id.version_alert_title).also { it.text = updateData.featureTitle }
        dialogView.findViewById<TextView>(R.id.version_alert_desc).also { it.text = updateData.features }
        // Option "2" hides only never-again, and option "3" also hides remind-later, leaving only
        // the update button.
        if(updateData.option == "2"){
            tvIgnore.visibility = View.GONE
        }else if(updateData.option == "3"){
            tvIgnore.visibility = View.GONE
            tvRemindLater.visibility = View.GONE
        }
        tvUpdateNow.setOnClickListener {
            AppticsInAppUpdates.sendStats(updateData.updateId, AppticsInAppUpdateStats.UPDATE_CLICKED)
            // An alertType of 2 starts the immediate in-app update flow, and any other value opens
            // the store page.
            if (updateData.alertType == 2){ //Immediate in-app update
                AppticsInAppUpdates.launchImmediateUpdateFlow(requireActivity())
            }else{//Open store page
                AppticsInAppUpdates.openStore(requireActivity(),updateData)
            }
            // With option "3" the dialog stays open after an update click, and the completion
            // callback is not called here.
            if(updateData.option != "3"){
                dismiss()
                requireActivity().supportFragmentManager.popBackStack("appUpdateAlert", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                AppticsInAppUpdates.callCompletionCallback()
            }
        }
        tvIgnore.setOnClickListener {
            dismiss()
            requireActivity().supportFragmentManager.popBackStack("appUpdateAlert", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            AppticsInAppUpdates.markUpdateIgnored()
            AppticsInAppUpdates.sendStats(updateData.updateId, AppticsInAppUpdateStats.IGNORE_CLICKED)
            AppticsInAppUpdates.callCompletionCallback()
        }
        tvRemindLater.setOnClickListener {
            dismiss()
            requireActivity().supportFragmentManager.popBackStack("appUpdateAlert", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            AppticsInAppUpdates.updateRemindLaterStatus()
            AppticsInAppUpdates.sendStats(updateData.updateId, AppticsInAppUpdateStats.REMIND_LATER_CLICKED)
            AppticsInAppUpdates.callCompletionCallback()
        }
        return dialogView
    }

}

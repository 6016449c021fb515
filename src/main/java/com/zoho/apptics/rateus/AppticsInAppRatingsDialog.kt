/*
 * Shows the rate-us prompt as a dialog fragment and reports which choice the user made. The
 * optional "criteriaid" argument picks the source: absent means STATIC, present means DYNAMIC, and
 * only the DYNAMIC path also calls onUserCancelled when the user defers. The rate and feedback
 * buttons call openStore or AppticsFeedback.openFeedback first; every button then sends stats,
 * dismisses, and pops the "appticsrateus" back-stack entry inclusively.
 */
package com.zoho.apptics.rateus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.apptics.feedback.AppticsFeedback

internal class AppticsInAppRatingsDialog : DialogFragment(){

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The containsKey guard matters because getLong returns 0 for a missing key; without it a
        // static prompt would look like criteria 0.
        val criteriaId = arguments?.takeIf { it.containsKey("criteriaid") }?.getLong("criteriaid")
        if (criteriaId == null) {
            // A back press or outside tap counts as LATER_CLICKED, the same as the neutral button.
            AppticsInAppRatings.sendStats(criteriaId, AppticsInAppRatings.PopupAction.LATER_CLICKED, AppticsInAppRatings.PopupSource.STATIC)
        } else {
            AppticsInAppRatings.sendStats(criteriaId, AppticsInAppRatings.PopupAction.LATER_CLICKED, AppticsInAppRatings.PopupSource.DYNAMIC)
            AppticsInAppRatings.onUserCancelled()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val criteriaId = arguments?.takeIf { it.containsKey("criteriaid") }?.getLong("criteriaid")
        // Theme 0 lets the builder fall back to the activity's default alert dialog theme.
        val theme = arguments?.getInt("theme") ?: 0
        val builder = try {
            MaterialAlertDialogBuilder(requireActivity(), theme)
        } catch (e: NoClassDefFoundError) {
            AlertDialog.Builder(requireActivity(), theme)
        }


        builder
            .setTitle(getString(R.string.apptics_rate_us_title))
            .setMessage(getString(R.string.apptics_rate_us_desc))
            .setPositiveButton(getString(R.string.apptics_rate_us_do_rate)) { _, _ ->
                AppticsInAppRatings.openStore(requireActivity())
                AppticsInAppRatings.sendStats(criteriaId, AppticsInAppRatings.PopupAction.RATE_IN_STORE_CLICKED, if (criteriaId == null) AppticsInAppRatings.PopupSource.STATIC else AppticsInAppRatings.PopupSource.DYNAMIC)
                dismiss()
                // Removes the back-stack entry named "appticsrateus" and every entry above it.
                requireActivity().supportFragmentManager.popBackStack(
                    "appticsrateus",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                );
            }
            .setNeutralButton(getString(R.string.apptics_rate_us_later)) { _, _ ->
                if (criteriaId == null)
                    AppticsInAppRatings.sendStats(criteriaId, AppticsInAppRatings.PopupAction.LATER_CLICKED, AppticsInAppRatings.PopupSource.STATIC)
                else {
                    AppticsInAppRatings.sendStats(criteriaId, AppticsInAppRatings.PopupAction.LATER_CLICKED, AppticsInAppRatings.PopupSource.DYNAMIC)
                    AppticsInAppRatings.onUserCancelled()
                }
                dismiss()
                requireActivity().supportFragmentManager.popBackStack(
                    "appticsrateus",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                );
            }

        // The feedback button is added only when the feedback module is available, so the dialog
        // shows either two or three buttons.
        if (AppticsInAppRatings.isAppticsFeedbackModuleAvailable()) {
            builder.setNegativeButton(getString(R.string.apptics_rate_us_feedback)) { _, _ ->
                AppticsFeedback.openFeedback(requireActivity(), "2")
                AppticsInAppRatings.sendStats(criteriaId, AppticsInAppRatings.PopupAction.SEND_FEEDBACK_CLICKED, if (criteriaId == null) AppticsInAppRatings.PopupSource.STATIC else AppticsInAppRatings.PopupSource.DYNAMIC)
                dismiss()
                requireActivity().supportFragmentManager.popBackStack(
                    "appticsrateus",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                );
            }
        }

        // The fragment shows and dismisses the dialog returned here.
        return builder.create()
    }
}

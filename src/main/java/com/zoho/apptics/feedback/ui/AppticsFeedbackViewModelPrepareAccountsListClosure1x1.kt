/*
 * Handles selections in the feedback account spinner. A selection at index 0 can show a one-button
 * anonymous-feedback notice. Selecting the last entry opens the system account chooser, whose
 * result goes back to the activity. Any other index is stored as the model's selected account.
 */
package com.zoho.apptics.feedback.ui

import android.accounts.AccountManager
import android.os.Build
import android.view.View
import android.widget.AdapterView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.R

internal class AppticsFeedbackViewModelPrepareAccountsListClosure1x1(
    private val model: AppticsFeedbackViewModel,
    private val activity: IZAFeedbackActivity
) : AdapterView.OnItemSelectedListener {

    /**
     * Starts false, so the first callback (often the spinner's initial selection) never shows the
     * notice. Every later callback can show it.
     */
    var checkIsAnonymous = false

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == 0 && checkIsAnonymous) {
            // Both the feature flag and the localized anonymous label in accountsList are needed.
            // Index 0 alone is not enough.
            if (AppticsFeedback.isAnonymousAlertEnabled &&
                model.accountsList
                    .contains(activity.getString(R.string.apptics_feedback_label_title_anonymous))
            ) {
                try {
                    MaterialAlertDialogBuilder(activity)
                        .setMessage(activity.getString(R.string.apptics_anonymous_alert))
                        .setPositiveButton(activity.getString(R.string.apptics_no_txt_warning_action)) { _, _ ->
                        }
                        .create().show()
                } catch (e: NoClassDefFoundError) {
                    DebugLogger.error("AppticsFeedback:\n " + e.stackTraceToString())
                    AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.apptics_anonymous_alert))
                        .setPositiveButton(activity.getString(R.string.apptics_no_txt_warning_action)) { _, _ ->
                        }
                        .create().show()
                }
            }
        }
        checkIsAnonymous = true

        // The last entry acts as an "add account" action, not a real account. For example, with 3
        // entries, index 2 opens the chooser and leaves currentSelectedAccountPosition unchanged.
        // If the flag is off, index 2 is stored like any other.
        if (position == model.accountsList.size - 1 && AppticsFeedback.isChooseAccountEnabled) {
            // From API 23 the overload without the alwaysPromptForAccount flag is used. Older
            // versions pass false for it. Both limit the chooser to "com.google" accounts.
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AccountManager.newChooseAccountIntent(
                    null,
                    null,
                    arrayOf("com.google"),
                    null,
                    null,
                    null,
                    null
                )
            } else {
                AccountManager.newChooseAccountIntent(
                    null,
                    null,
                    arrayOf("com.google"),
                    false,
                    null,
                    null,
                    null,
                    null
                )
            }
            // The activity's result handling must check this same request code.
            activity.startActivityForResult(intent, 502)
        } else {
            model.currentSelectedAccountPosition = position
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

}

/*
 * Runs the update alert flow when the observed source emits, using a fresh config, or the cached
 * response when the emitted value is null. The observer detaches on its first call, then picks and
 * stores the response. It passes the response through gates on AppticsInAppUpdates (install
 * source, option and alert-type conditions, checked version, ignore state, reminder), and any of
 * them can end the flow early. Past them, the alert type and option pick a Play Core flow, the
 * alert fragment or the dialog.
 */
package com.zoho.apptics.appupdates

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.zoho.apptics.DebugLogger
import org.json.JSONObject

class AppticsInAppUpdatesCheckAndShowVersionAlertObsClosure internal constructor(
    private val installerPackage: String?,
    private val activity: AppCompatActivity
) : Observer<JSONObject?> {

    override fun onChanged(t: JSONObject?) {
        // Detaching first makes the observer handle a single emission, so later emissions do not
        // rerun the flow.
        AppticsInAppUpdates.appUpdateModule.appUpdateDataFromAppticsModule.removeObserver(this)
        // When the cached response differs from the new one, state is reset before the new config
        // is used; a null input is not a new config and resets nothing.
        if (t != null && AppticsInAppUpdates.getAppUpdateResponseFromCache() != null &&
            AppticsInAppUpdates.getAppUpdateResponseFromCache() != t.toString()
        )
            AppticsInAppUpdates.resetIfNewUpdateConfigAvailable()
        // A null emission means no fresh config, so the flow counts as cold and later checks treat
        // it differently.
        val isColdTask = t == null
        // The cached string is parsed into a JSONObject, and the result stays null when there is
        // no cache.
        val response = t ?: AppticsInAppUpdates.getAppUpdateResponseFromCache().also {
            DebugLogger.debug("AppticsAppUpdate - App update data is fetched from the local cache.")
        }?.run { JSONObject(this) }
        // Only a fresh config is stored, so the cache never overwrites itself.
        t?.run { AppticsInAppUpdates.storeUpdatedResponse(t) }
        // The completion callback still runs when there is no data, so the caller is told the flow
        // ended without showing anything.
        if (response == null) {
            AppticsInAppUpdates.callCompletionCallback()
            DebugLogger.debug("AppticsAppUpdate - The app update alert data is currently unavailable.")
            return
        }
        val alertData = AppticsInAppUpdates.getUpdateAlertData(response)
        // Option "0" stops the flow before the update availability is even read.
        if (alertData.option == "0") {
            DebugLogger.debug("AppticsAppUpdate - \"Do Nothing\" option is configured.")
            return
        }

        if (response.optBoolean("hasupdate")) {

            val updateAlertData = AppticsInAppUpdates.getUpdateAlertData(response)
            // The alert data is cached before the gates below, so it stays set even when one of
            // them returns early.
            AppticsInAppUpdates.appUpdateModule.updateDataCached = updateAlertData

            if (AppticsInAppUpdates.notInstalledFromPlayStore(installerPackage, updateAlertData)) {
                DebugLogger.debug("AppticsAppUpdate - The app was not installed from the Play Store.")
                return
            }

            if (!AppticsInAppUpdates.checkConditionsBasedOnOptionsAndAlertType(
                    updateAlertData,
                    activity,
                    isColdTask
                )
            ) {
                DebugLogger.debug("AppticsAppUpdate - Verify conditions based on options and alert type.")
                return
            }
            val updateCheckedVersion =
                AppticsInAppUpdates.appUpdateModule.sharedPreferences.getString("updateCheckedVersion", "") ?: ""
            // For example, a stored "2.0" against a current "2.1" on a cold task returns here. An
            // empty stored value, or fresh data, never skips at this point.
            if (updateCheckedVersion != ""
                && updateCheckedVersion != AppticsInAppUpdates.appUpdateModule.appVersionName && isColdTask
            ) {
                DebugLogger.debug("AppticsAppUpdate - force update skipped.")
                return
            }

            AppticsInAppUpdates.resetIfAppUpdated(activity)

            if (AppticsInAppUpdates.isUpdateIgnored(updateAlertData)) {
                DebugLogger.debug("AppticsAppUpdate - Previously, the app update was ignored.")
                return
            }

            // This runs before the reminder check, so the version preference is written even when
            // the reminder then holds the alert back.
            AppticsInAppUpdates.updateCurrentVersionInPref(updateAlertData)
            DebugLogger.debug("AppticsAppUpdate - Updated the preference in the current version of the app.")

            if (AppticsInAppUpdates.checkReminder(updateAlertData)) {
                DebugLogger.debug("AppticsAppUpdate - Reminder for ${updateAlertData.reminderDays} days has not been completed yet.")
                return
            }
            // This call comes before the branch below because that branch reads alertType and not
            // the earlier value.
            AppticsInAppUpdates.updateAlertTypeIfPlayCoreUpdateIsNotPossible(updateAlertData)

            // && binds tighter than ||, so this is alertType 1, or alertType 2 with option "3".
            // For example, alertType 2 with option "1" goes to the flexible flow instead.
            if (updateAlertData.alertType == 1 || updateAlertData.alertType == 2 && updateAlertData.option == "3") {
                try {
                    if (updateAlertData.alertType == 2 && updateAlertData.option == "3") {

                        // The listener runs after onChanged has returned, so the catch below
                        // covers only registering it, not the code inside the listener.
                        AppticsInAppUpdates.appUpdateModule.updateManager.appUpdateInfo.addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                val appUpdateInfo = task.result
                                if (appUpdateInfo != null) {
                                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                                    ) {
                                        AppticsInAppUpdates.presentVersionAlertFragment(activity, updateAlertData)
                                    } else {
                                        AppticsInAppUpdates.callCompletionCallback()
                                    }
                                }
                            } else {
                                AppticsInAppUpdates.callCompletionCallback()
                            }
                        }
                    } else {
                        AppticsInAppUpdates.presentVersionAlertFragment(activity, updateAlertData)
                    }
                } catch (e: Exception) {
                    DebugLogger.error("AppticsAppUpdate: \n ${e.stackTraceToString()}")
                    AppticsInAppUpdates.callCompletionCallback()
                    return
                }
            } else if (updateAlertData.alertType == 2) {
                // Any other option under alertType 2 starts no flow here.
                if (updateAlertData.option == "1") {
                    AppticsInAppUpdates.launchFlexibleUpdateFlow(activity)
                } else if (updateAlertData.option == "2") {
                    AppticsInAppUpdates.launchImmediateUpdateFlow(activity)
                }
            } else {
                // Every other alert type falls back to the version alert dialog.
                AppticsInAppUpdates.presentVersionAlertDialog(activity, updateAlertData)
            }
        } else if (alertData.option == "4" || alertData.option == "5") {
            AppticsInAppUpdates.appUpdateModule.updateDataCached = alertData
            AppticsInAppUpdates.checkForNonSupportedAlert(activity, alertData)
        } else {
            DebugLogger.debug("AppticsAppUpdate - An update is not available for this app version.")
            AppticsInAppUpdates.callCompletionCallback()
        }
    }

}

/*
 * Decides whether to show an app update prompt, and which kind, from a remote config JSON, saved
 * SharedPreferences state and the Play Core update manager. getUpdateDataIfAllConditionsSatisfied
 * stores and parses the config, then runs a fixed chain of gates: installer, option and alert
 * type, ignore state and reminder window. It then returns a map for the caller to render or starts
 * a flexible or immediate Play Core flow. State is shared through appUpdateModule: its
 * preferences, its update manager and updateDataCached, which the click handlers, the install
 * listener and doOnActivityResult read to record preferences and send stats. Every path that stops
 * early calls callCompletionCallback, which invokes the listener set by checkAndShowVersionAlert.
 */
package com.zoho.apptics.appupdates

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.Task
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.appupdates.AppticsInAppUpdates.AppticsInAppUpdateStats.IGNORE_CLICKED
import com.zoho.apptics.appupdates.AppticsInAppUpdates.AppticsInAppUpdateStats.IMPRESSION
import com.zoho.apptics.appupdates.AppticsInAppUpdates.AppticsInAppUpdateStats.NON_SUPPORTED_UPDATED_ALERT_IGNORED
import com.zoho.apptics.appupdates.AppticsInAppUpdates.AppticsInAppUpdateStats.REMIND_LATER_CLICKED
import com.zoho.apptics.appupdates.AppticsInAppUpdates.AppticsInAppUpdateStats.UPDATE_CLICKED
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

@Suppress("DEPRECATION")
object AppticsInAppUpdates {
    /**
     * Set by each checkAndShowVersionAlert call, replacing the one before, and never cleared here,
     * so a later completion reaches the most recently set listener.
     */
    private var onCompleteListener: OnCompleteListener? = null
    /**
     * Every preference read and write, update manager call and stat report in this object goes
     * through this module, so replacing it redirects all of them.
     */
    var appUpdateModule: AppUpdateModule = AppUpdateModuleImpl
    internal var callbackDispatcher: CoroutineDispatcher = Dispatchers.Main
    /**
     * Keeps the repeated DOWNLOADING events of one flexible download from sending more than one
     * UPDATE_CLICKED stat; launchFlexibleUpdateFlow resets it before each flow.
     */
    private var flexibleDownloadStatSent = false
    /**
     * Registered only by launchFlexibleUpdateFlow and removed by removeCallbacksOnStop; it turns
     * Play Core install states into stats and callbacks.
     */
    val flexibleUpdateInstallListener =
        InstallStateUpdatedListener { state ->
            when (state.installStatus()) {
                // Hands off to the replaceable callback; the download is installed only when
                // installFlexibleUpdate is called.
                InstallStatus.DOWNLOADED -> {
                    onFlexibleUpdateDownloaded()
                }

                // A cancelled download counts as an ignore and sets the isUpdateIgnored
                // preference, which isUpdateIgnored(updateData) later reads.
                InstallStatus.CANCELED -> {
                    appUpdateModule.updateDataCached?.let {
                        markUpdateIgnored()
                        sendStats(it.updateId, IGNORE_CLICKED)
                    }
                }

                InstallStatus.DOWNLOADING -> {
                    // Only the first DOWNLOADING event of a flow passes the takeIf, so the
                    // download stat is sent once even though progress events keep coming.
                    appUpdateModule.updateDataCached?.takeIf { !flexibleDownloadStatSent }?.let {
                        flexibleDownloadStatSent = true
                        sendStats(it.updateId, UPDATE_CLICKED)
                    }
                }

                else -> {}
            }
        }




    /**
     * Exposed with JvmStatic so Java callers can replace the handler run when a flexible download
     * finishes.
     */
    @JvmStatic
    var onFlexibleUpdateDownloaded: () -> Unit = AppticsInAppUpdatesOnFlexibleUpdateDownloadedClosure
    /**
     * Invoked by openStore when every attempt to start a store activity throws.
     */
    @JvmStatic
    var onStoreRedirectionFailure: () -> Unit = AppticsInAppUpdatesOnStoreRedirectionFailureClosure
    /**
     * Read by notInstalledFromPlayStore; when true, installs whose installer is not the Play Store
     * and that have no custom store URL get no prompt.
     */
    var disableIfNotInstalledFromPlayStore = false

    /**
     * Called at the end of every early exit so the caller learns the check has finished; the log
     * line is written only when a listener is set.
     */
    internal fun callCompletionCallback() {
        this.onCompleteListener?.onComplete()

        if (this.onCompleteListener != null) {
            DebugLogger.debug("AppticsAppUpdate - The completion callback has been invoked.")
        }
    }


    /**
     * runBlocking blocks the calling thread until the suspend block returns.
     */
    fun coldCheckForUpdate(): AppticsAppUpdateAlertData? {
        return runBlocking(block = AppticsInAppUpdatesColdCheckForUpdateClosure())
    }



    /**
     * Blocks the calling thread in the same way as coldCheckForUpdate.
     */
    fun checkForUpdate(): AppticsAppUpdateAlertData? {
        return runBlocking(block = AppticsInAppUpdatesCheckForUpdateClosure())
    }



    /**
     * Turns the Play Core appUpdateInfo task into a suspend result. A synchronous exception
     * resumes with null; on completion the result comes from the listener closure. A non-null
     * result is what lets a Play Core force update (alert type 2, option "3") return its map.
     */
    internal suspend fun checkForForceUpdateAvailability(): AppUpdateInfo? {
        return suspendCancellableCoroutine { continuation ->
            try {
                val appUpdateInfo = appUpdateModule.updateManager.appUpdateInfo
                appUpdateInfo.addOnCompleteListener(AppticsInAppUpdatesCheckForForceUpdateAvailabilityClosure2x1(continuation))
            } catch (e: Exception) {
                continuation.resume(null)
            }
        }
    }

    /**
     * Builds the map for alerts shown when no update is available. Option "4" maps to alertType 2,
     * option "5" to 1 and anything else to 0; category 2 marks it apart from the update map's
     * category 1.
     */
    internal fun convertNonSupportAlertData(updateData: AppticsAppUpdateAlertData): Map<String, Any> {
        DebugLogger.debug("AppticsAppUpdate - Convert non-supported alert data for Flutter.")
        DebugLogger.debug("AppticsAppUpdate - AppticsAppUpdateAlertData: $updateData")
        return mapOf(
            "title" to updateData.featureTitle,
            "description" to updateData.features,
            "continueBtTxt" to updateData.updateNowText,
            "alertType" to if(updateData.option == "4") 2 else if(updateData.option == "5") 1 else 0,
            "updateId" to updateData.updateId,
            "category" to 2
        )
    }

    /**
     * Builds the map for a real update prompt, keeping every parsed field and tagging it with
     * category 1.
     */
    internal fun convertUpdateDataToJson(updateData: AppticsAppUpdateAlertData): Map<String, Any> {
        DebugLogger.debug("AppticsAppUpdate - AppticsAppUpdateAlertData: $updateData")
        return mapOf(
            "updateid" to updateData.updateId,
            "currentversion" to updateData.currentVersion,
            "featureTitle" to updateData.featureTitle,
            "features" to updateData.features,
            "remindMeLaterText" to updateData.remindMeLaterText,
            "updateNowText" to updateData.updateNowText,
            "neverAgainText" to updateData.neverAgainText,
            "option" to updateData.option,
            "reminderDays" to updateData.reminderDays,
            "forceInDays" to updateData.forceInDays,
            "alertType" to updateData.alertType,
            "customStoreUrl" to updateData.customStoreUrl,
            "category" to 1
        )
    }

    /**
     * Returns true, after signalling completion, only when all three hold: the flag is on, the
     * installer is not the Play Store and no custom URL exists. For example, with the flag on, an
     * installer of null and an empty customStoreUrl, the result is true; a non-empty
     * customStoreUrl keeps the prompt, since openStore can use it.
     */
    internal fun notInstalledFromPlayStore(
        installerPackage: String?,
        updateData: AppticsAppUpdateAlertData
    ): Boolean {
        if ((disableIfNotInstalledFromPlayStore && installerPackage !=
                    "com.android.vending" && updateData.customStoreUrl.isEmpty())
        ) {
            callCompletionCallback()
            return true
        }
        return false
    }

    /**
     * The return value is inverted from what the name suggests: true means option "0" ("do
     * nothing") ended the flow, and false means a dialog was shown.
     */
    internal fun checkForNonSupportedAlert(activity:AppCompatActivity, appUpdateAlertData: AppticsAppUpdateAlertData): Boolean {
        if (appUpdateAlertData.option != "0") {
            presentNonSupportedUpdateDialog(activity, appUpdateAlertData)
            return false
        } else {
            DebugLogger.debug("AppticsAppUpdate - \"Do Nothing\" option is configured.")
            callCompletionCallback()
            return true
        }
    }

    /**
     * A cached response counts only when it is tagged "V2", so an untagged or differently tagged
     * cache reads as null and triggers no reset.
     */
    internal fun getAppUpdateResponseFromCache(): String? {
        val cachedVersion = appUpdateModule.sharedPreferences.getString("cachedFromAPIVersion", null)
        if (cachedVersion == "V2") {
            return appUpdateModule.sharedPreferences.getString("lastNetworkResponse", null)
        }
        return null
    }

    /**
     * Writes the response and its version tag in one edit so the tag always describes the stored
     * response.
     */
    internal fun storeUpdatedResponse(response: JSONObject) {
        appUpdateModule.sharedPreferences.edit().putString("lastNetworkResponse", response.toString())
            .putString("cachedFromAPIVersion", "V2").apply()
        DebugLogger.debug("AppticsAppUpdate - New AppUpdate config response has been stored.")
    }

    /**
     * Returns true, and signals completion, while fewer than reminderDays days have passed since
     * the last "remind me later" and the option is not "3". After the date check, an option "2"
     * config whose remind clicks have reached forceInDays is switched in place to option "3". The
     * caller's later steps then treat it as a force update.
     */
    internal fun checkReminder(updateData:AppticsAppUpdateAlertData):Boolean
    {
        val updateLastShownTime = appUpdateModule.sharedPreferences.getString("updateLastShownDate", "");
        kotlin.runCatching {
            if(updateLastShownTime?.isNotEmpty() == true)
            {
                // Formatting today and parsing it back drops the time of day, so both dates are
                // midnight values and the difference counts calendar days.
                val sdf1 = SimpleDateFormat("dd/MM/yyyy",Locale.US);
                val formatted = sdf1.format(Date())
                val date2 = sdf1.parse(formatted)
                val date = sdf1.parse(updateLastShownTime)
                if(date2 !=null && date != null)
                {
                    // 24*60*60*1000 is 86,400,000 ms per day; rounding absorbs an hour's
                    // daylight-saving shift. For example, a date shown two days ago with
                    // reminderDays "3" gives 2 < 3, so the prompt is suppressed.
                    val diffInDays = Math.round((date2.getTime()-date.getTime())/(24*60*60*1000).toDouble()).toInt()
                    if(diffInDays < updateData.reminderDays.toInt() && updateData.option != "3")
                    {
                        callCompletionCallback()
                        return true
                    }
                }
            }
        }.onFailure {
            // Parse errors, including a reminderDays string that toInt cannot read, are only
            // logged; the method goes on to the remind-click check and does not suppress the
            // prompt.
            DebugLogger.error("AppticsAppUpdate:\n"+it.stackTraceToString());
        }
        // For example, with option "2", forceInDays 3 and three stored remind clicks, the option
        // becomes "3" and the prompt can no longer be postponed.
        val remindClicks = appUpdateModule.sharedPreferences.getInt("remindMeLaterClicks", 0)
        if(updateData.option == "2" && updateData.forceInDays !=0 && remindClicks >= updateData.forceInDays)
        {
            DebugLogger.debug("AppticsAppUpdate - Switch to a force update once the \"remind me\" clicks threshold is reached.")
            updateData.option= "3";
        }
        return false;
    }

    /**
     * Alert type 2 (Play Core) is changed to type 1 when the version reported by appUpdateModule
     * is below 21, which the log treats as pre-Lollipop. The change is made in place on the object
     * the caller then branches on.
     */
    internal fun updateAlertTypeIfPlayCoreUpdateIsNotPossible(updateData: AppticsAppUpdateAlertData) {
        if (updateData.alertType == 2 && appUpdateModule.currentVersion() < 21) {
            updateData.alertType = 1
            DebugLogger.debug("AppticsAppUpdate - Modified the alert type to Apptics custom if the app is running on a pre-Lollipop device.")
        }
    }

    /**
     * Suppresses only when all of these hold: the ignore flag is set, the version saved on the
     * previous run equals this config's currentVersion, and the option is neither "3" nor "2". The
     * caller runs it before updateCurrentVersionInPref so the comparison uses the previous run's
     * version.
     */
    internal fun isUpdateIgnored(updateData: AppticsAppUpdateAlertData): Boolean {
        if (isUpdateIgnored()) {
            val versionToUpdate =
                appUpdateModule.sharedPreferences.getString("versionToUpdate", "")
            if (versionToUpdate != null && versionToUpdate == updateData.currentVersion && updateData.option != "3" && updateData.option != "2") {
                callCompletionCallback()
                return true
            }
        }
        return false
    }

    /**
     * Saves the offered version so the next run's isUpdateIgnored can tell whether an ignore
     * applies to the same version.
     */
    internal fun updateCurrentVersionInPref(updateData: AppticsAppUpdateAlertData) {
        appUpdateModule.sharedPreferences.edit()
            .putString("versionToUpdate", updateData.currentVersion).apply()
    }

    /**
     * Called when the config text changes; clears the ignore flag, the last-shown date and the
     * remind-click count, but not nonSupportedUpdateAlertCancelled or versionToUpdate.
     */
    internal fun resetIfNewUpdateConfigAvailable() {
        appUpdateModule.sharedPreferences.edit()
            .putBoolean("isUpdateIgnored", false)
            .putString("updateLastShownDate", "")
            .putInt("remindMeLaterClicks", 0)
            .apply()
        DebugLogger.debug("AppticsAppUpdate - Reset the reminder and ignore click.")

    }

    /**
     * When the installed version name differs from the one last saved (this includes the first
     * run, when the saved value is ""), it clears the ignore flag and the last-shown date and
     * saves the new name. The remind-click count is kept.
     */
    internal fun resetIfAppUpdated(activity: Activity) {
        if (isAppVersionUpdated(activity)) {
            appUpdateModule.sharedPreferences.edit()
                .putBoolean("isUpdateIgnored", false)
                .putString("updateLastShownDate", "").putString(
                    "updateCheckedVersion",
                    appUpdateModule.appVersionName
                )
                .apply()
            DebugLogger.debug("AppticsAppUpdate - If the app version has been updated, reset preferences accordingly.")
        }

    }

    /**
     * Returns false, after signalling completion, for option "4" in any case, for locally cached
     * data unless the option is "3", and for Play Core alerts (type 2) when Google services are
     * unavailable. With the default cachedLocally of false, only the option and services checks
     * apply.
     */
    internal fun checkConditionsBasedOnOptionsAndAlertType(
        updateData: AppticsAppUpdateAlertData,
        activity: Activity,
        cachedLocally: Boolean= false
    ): Boolean {
        if (updateData.option.equals("4", ignoreCase = true) || (cachedLocally && updateData.option !="3")) {
            callCompletionCallback()
            return false
        }

        if(updateData.alertType == 2 && !appUpdateModule.isGoogleServicesAvailable(activity))
        {
            callCompletionCallback()
            return false;
        }
        return true
    }

    /**
     * The tag lookup keeps a second native alert from stacking on one already shown; the
     * impression is sent only when a new fragment is actually shown.
     */
    internal fun presentVersionAlertDialog(activity: AppCompatActivity, updateData: AppticsAppUpdateAlertData) {
        val fragmentManager = activity.supportFragmentManager
        val prev = fragmentManager.findFragmentByTag("appupdatealertnative")
        if (prev != null) {
            DebugLogger.debug("AppticsAppUpdate - The SupportFragmentManager is null.")
        } else {
            val newFragment = AppticsNativeAlertFragment()
            val bundle = Bundle()
            bundle.putParcelable("updateData", updateData)
            newFragment.arguments = bundle
            newFragment.show(fragmentManager, "appupdatealertnative")
            sendStats(updateData.updateId, IMPRESSION)
        }
    }

    /**
     * Options "3" and "2" make the fragment non-cancelable so back and outside taps cannot dismiss
     * it. commitAllowingStateLoss lets the transaction commit even after the activity has saved
     * its state.
     */
    internal fun presentVersionAlertFragment(activity: AppCompatActivity, updateData: AppticsAppUpdateAlertData) {
        val fragmentManager = activity.supportFragmentManager
        val prev = fragmentManager.findFragmentByTag("appupdatealert")
        if (prev != null) {
            DebugLogger.debug("AppticsAppUpdate - The SupportFragmentManager is null.")
        } else {
            val newFragment = AppticsAppUpdateAlertFragment()
            if (updateData.option == "3" || updateData.option == "2") {
                newFragment.isCancelable = false
            }
            val bundle = Bundle()
            bundle.putParcelable("updateData", updateData)
            newFragment.arguments = bundle
            fragmentManager.beginTransaction()
                .addToBackStack("appUpdateAlert")
                .add(newFragment, "appupdatealert")
                .commitAllowingStateLoss()
            sendStats(updateData.updateId, IMPRESSION)
        }
    }

    /**
     * True whenever the saved value differs from appVersionName, including when nothing was saved
     * yet.
     */
    private fun isAppVersionUpdated(context: Context): Boolean {
        val updateCheckedVersion =
            appUpdateModule.sharedPreferences.getString("updateCheckedVersion", "")
        if (updateCheckedVersion == null || updateCheckedVersion != appUpdateModule.appVersionName) {
            return true
        }
        return false
    }

    private fun isUpdateIgnored(): Boolean {
        return appUpdateModule.sharedPreferences.getBoolean("isUpdateIgnored", false)
    }

    /**
     * Read by presentNonSupportedUpdateDialog; none of the reset methods in this object clears it,
     * so once set the non-supported dialog stays suppressed.
     */
    internal fun markNonSupportedAlertIgnored() {
        appUpdateModule.sharedPreferences.edit()
            .putBoolean("nonSupportedUpdateAlertCancelled", true).apply()
    }

    internal fun markUpdateIgnored() {
        DebugLogger.debug("AppticsAppUpdate - The update marked is being ignored.")
        appUpdateModule.sharedPreferences.edit()
            .putBoolean("isUpdateIgnored", true).apply()
    }

    /**
     * Stores today's date as a midnight-free dd/MM/yyyy string and adds one to the remind-click
     * count; checkReminder reads both, for the wait window and the forceInDays threshold.
     */
    internal fun updateRemindLaterStatus() {
        val sdf1 = SimpleDateFormat("dd/MM/yyyy",Locale.US)
        val formatted = sdf1.format(Date())
        val remindClicks = appUpdateModule.sharedPreferences.getInt("remindMeLaterClicks", 0)
        appUpdateModule.sharedPreferences.edit()
            .putString("updateLastShownDate", formatted)
            .putInt("remindMeLaterClicks", remindClicks + 1).apply()
    }

    internal fun openStore(
        activity: Activity,
        updateData: AppticsAppUpdateAlertData
    ) {
        try {
            if (updateData.customStoreUrl.isNotEmpty()) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateData.customStoreUrl)))
                DebugLogger.debug("AppticsAppUpdate - Open using a custom store URL. ${updateData.customStoreUrl}")
                return
            }
            val packageName: String? = appUpdateModule.installerPackageName;
            val marketUri: String? = when (packageName) {
                "com.amazon.venezia" -> "amzn://apps/android?p=" + activity.packageName
                "com.sec.android.app.samsungapps", "com.sec.knox.containeragent" -> "samsungapps://ProductDetail/" + activity.packageName
                "com.android.vending" -> "https://play.google.com/store/apps/details?id=" + activity.packageName
                else -> "market://details?id=" + activity.packageName
            }
            DebugLogger.debug("AppticsAppUpdate - Market URI: $marketUri")
            // The inner catch covers only a missing handler for the chosen URI; the fallback's own
            // failure reaches the outer catch.
            try {
                val defaultAppIntent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUri))
                defaultAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                defaultAppIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                defaultAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(defaultAppIntent)
            } catch (e: ActivityNotFoundException) {
                DebugLogger.error("AppticsAppUpdate: \n ${e.stackTraceToString()}")
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                DebugLogger.debug("AppticsAppUpdate - Backup Intent started.")
            }
        } catch (e: Exception) {
            DebugLogger.error("AppticsAppUpdate: \n ${e.stackTraceToString()}")
            this.onStoreRedirectionFailure.invoke()
            DebugLogger.debug("The callback invoked on store redirection has failed.")

        }
    }

    /**
     * Pairs with the registerListener call in launchFlexibleUpdateFlow; without it the listener
     * stays registered on the update manager.
     */
    fun removeCallbacksOnStop() {
        appUpdateModule.updateManager.unregisterListener(flexibleUpdateInstallListener);

    }

    /**
     * Installs a flexible update once its download has finished, typically from
     * onFlexibleUpdateDownloaded.
     */
    fun installFlexibleUpdate() {
        appUpdateModule.updateManager.completeUpdate();
    }

    /**
     * Starts a Play Core flexible update with request code 501, which dodoOnActivityResult
     * recognises. If a download is already complete, it installs it straight away without
     * signalling completion. Any other result without an allowed flexible update signals
     * completion.
     */
    internal fun launchFlexibleUpdateFlow(activity:Activity) {
        val appUpdateInfo: Task<AppUpdateInfo> = appUpdateModule.updateManager.appUpdateInfo

        DebugLogger.debug("AppticsAppUpdate - Enter into Flexible update flow.")

        appUpdateInfo.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val appUpdateDetails = task.result

                if (appUpdateDetails != null) {
                    if (appUpdateDetails.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateDetails.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                    ) {
                        // The update flow needs a live activity to start from, so a finishing one
                        // ends the check instead.
                        if (activity.isFinishing || activity.isDestroyed) {
                            DebugLogger.debug("AppticsAppUpdate - The activity has been finished or destroyed.")
                            callCompletionCallback()
                            return@addOnCompleteListener
                        }

                        // The flag is reset and the listener registered before the flow starts, so
                        // the first DOWNLOADING event of this flow is seen.
                        try {
                            flexibleDownloadStatSent = false
                            appUpdateModule.updateManager.registerListener(flexibleUpdateInstallListener);

                            appUpdateModule.updateManager.startUpdateFlowForResult(
                                appUpdateDetails,
                                AppUpdateType.FLEXIBLE,
                                activity,
                                501
                            )

                            appUpdateModule.updateDataCached?.let {
                                sendStats(it.updateId, IMPRESSION)
                            }
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                            callCompletionCallback()
                            DebugLogger.error("AppticsAppUpdate: \n ${e.stackTraceToString()}")

                        }
                    }
                    else if(appUpdateDetails.installStatus() == InstallStatus.DOWNLOADED) {
                        appUpdateModule.updateManager.completeUpdate();
                        DebugLogger.debug("AppticsAppUpdate - The installation status is set to \"downloaded\".")
                    }
                    else {
                        DebugLogger.debug("AppticsAppUpdate - There are currently no updates available in the store.")
                        callCompletionCallback()
                    }
                }
            } else {
                DebugLogger.debug("AppticsAppUpdate - The update information task has failed.")
                callCompletionCallback()
            }
        }
    }

    /**
     * Starts a Play Core immediate update with request code 500. It also accepts
     * DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, so an immediate update already under way is resumed.
     */
    internal fun launchImmediateUpdateFlow(activity:Activity) {

        val appUpdateInfo: Task<AppUpdateInfo> = appUpdateModule.updateManager.appUpdateInfo
        DebugLogger.debug("AppticsAppUpdate - Enter into Immediate update flow.")

        appUpdateInfo.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val appUpdateDetails = task.result

                if (appUpdateDetails != null) {
                    if ((appUpdateDetails.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE || appUpdateDetails.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                        && appUpdateDetails.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    ) {
                        if (activity.isFinishing || activity.isDestroyed) {
                            callCompletionCallback()
                            DebugLogger.debug("AppticsAppUpdate - The activity has been finished or destroyed.")
                            return@addOnCompleteListener
                        }

                        try {
                            appUpdateModule.updateManager.startUpdateFlowForResult(
                                appUpdateDetails,
                                AppUpdateType.IMMEDIATE,
                                activity,
                                500
                            )

                            // The impression stat is sent unless the cached option is "3".
                            appUpdateModule.updateDataCached?.let {
                                if (it.option != "3") {
                                    sendStats(it.updateId, IMPRESSION)
                                }
                            }
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                            callCompletionCallback()
                            DebugLogger.error("AppticsAppUpdate: \n ${e.stackTraceToString()}")
                        }
                    }
                    else{
                        DebugLogger.debug("AppticsAppUpdate - There are currently no updates available in the store.")
                        callCompletionCallback()
                    }
                }
            } else {
                DebugLogger.debug("AppticsAppUpdate - The update information task has failed.")
                callCompletionCallback()
            }
        }
    }

    /**
     * The click handlers do nothing when no update data is cached;
     * getUpdateDataIfAllConditionsSatisfied sets it before its gates run.
     */
    fun onClickUpdate(activity: Activity) {
        appUpdateModule.updateDataCached?.let {
            openStore(activity, it)
            sendStats(it.updateId, UPDATE_CLICKED)
        }

    }

    /**
     * Records one more postponement and today's date, which feed checkReminder's window and force
     * threshold.
     */
    fun onClickReminder() {
        appUpdateModule.updateDataCached?.let {
            updateRemindLaterStatus()
            sendStats(it.updateId, REMIND_LATER_CLICKED)
        }
    }

    fun onClickIgnore() {
        appUpdateModule.updateDataCached?.let {
            markUpdateIgnored()
            sendStats(it.updateId, IGNORE_CLICKED)
        }
    }

    fun onClickNonSupportAlert() {
        appUpdateModule.updateDataCached?.let {
            markNonSupportedAlertIgnored();
            sendStats(it.updateId, NON_SUPPORTED_UPDATED_ALERT_IGNORED)
        }
    }

    /**
     * Code 500 is the immediate flow and 501 the flexible flow. For 500, only a cancel with option
     * "2" counts as "remind me later" and signals completion; any other result does nothing. For
     * 501, OK signals completion, and a cancel records a reminder and signals completion only when
     * data is cached.
     */
    fun doOnActivityResult(requestCode:Int, resultCode:Int) {
        DebugLogger.debug("AppticsAppUpdate - Do on ActivityResult:-> requestCode: $requestCode  and resultCode: $resultCode")
        when (requestCode) {
            500 -> {
                appUpdateModule.updateDataCached?.let {
                    if (resultCode == Activity.RESULT_CANCELED && it.option == "2" ) {
                        updateRemindLaterStatus()
                        sendStats(it.updateId, REMIND_LATER_CLICKED)
                        callCompletionCallback()
                    }
                }
            }

            501 -> {
                if (resultCode == Activity.RESULT_OK) {
                    DebugLogger.debug("AppticsAppUpdate - Activity.RESULT_OK is equal to request code.")
                    callCompletionCallback()
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    DebugLogger.debug("AppticsAppUpdate - Activity.RESULT_CANCELED is equal to request code.")
                    appUpdateModule.updateDataCached?.let {
                        updateRemindLaterStatus()
                        sendStats(it.updateId, REMIND_LATER_CLICKED)
                        callCompletionCallback()
                    }

                }
            }

            else -> {}
        }
    }

    /**
     * Lets a caller that renders the returned map itself report the impression.
     */
    fun onSendImpressionStatus(updateId:String) {
        sendStats(updateId, IMPRESSION)
    }

    /**
     * updateid, latestversion and option are read with getString and throw JSONException if
     * missing; every other field falls back to a default. The update button text falls back to
     * "installlater" when "updatenow" is blank.
     */
    internal fun getUpdateAlertData(json: JSONObject): AppticsAppUpdateAlertData {
        val popUpDetails = json.optJSONObject("popupinfo")
        val updateDetails = json.optJSONObject("updatedetails")
        val id = json.getString("updateid")
        val currentVersion = json.getString("latestversion")
        val sTitle = popUpDetails?.optString("title") ?: ""
        val sFeatures = popUpDetails?.optString("description") ?: ""
        val sRemind = popUpDetails?.optString("remindmelater") ?: ""
        var sUpdateNow =
            if (popUpDetails?.optString("updatenow")
                    ?.isNotBlank() == true
            ) popUpDetails?.optString(
                "updatenow"
            ) ?: ""
            else popUpDetails?.optString("installlater")?.takeIf { it.isNotBlank() } ?: ""
        val sIgnore = popUpDetails?.optString("ignore") ?: ""
        val sOption = json.getString("option")
        val sReminder = updateDetails?.optString("reminder")?: "0"
        val iForceInDays = updateDetails?.optInt("toforce")?:0
        // Alert type is read only for options "1", "2" and "3" with updatedetails present, and is
        // -1 otherwise. For example, option "2" with popuptype 2 gives 2, while option "4" always
        // gives -1.
        val iAlertType = if((sOption == "1" || sOption == "2" || sOption == "3") && updateDetails !=null) updateDetails.optInt("popuptype") else -1;
        val customStoreUrl = updateDetails?.optString("storeurl") ?: ""
        return AppticsAppUpdateAlertData(
            id,
            currentVersion,
            sTitle,
            sFeatures,
            sRemind,
            sUpdateNow,
            sIgnore,
            sOption,
            sReminder,
            iForceInDays,
            iAlertType,
            customStoreUrl
        )
    }

    /**
     * Stores the listener before observing, so every completion from the observer reaches it.
     * JvmOverloads adds a Java overload without the listener, and observation is tied to the
     * activity as owner.
     */
    @JvmOverloads
    fun checkAndShowVersionAlert(activity: AppCompatActivity, onCompleteListener: OnCompleteListener? = null) {
        this.onCompleteListener = onCompleteListener;
        val installerPackageName =  appUpdateModule.installerPackageName;
        val obs = AppticsInAppUpdatesCheckAndShowVersionAlertObsClosure(installerPackageName,activity)
        appUpdateModule.appUpdateDataFromAppticsModule.observe(activity, obs)
    }


    /**
     * Runs the full decision chain and returns a map to render or null. The order matters: the old
     * cache is compared before the new one is stored, and updateDataCached is set before the gates
     * so click handlers can read it. resetIfAppUpdated runs before the ignore check, and the
     * ignore check before the version is saved. checkReminder may turn option "2" into "3" before
     * the final branch.
     */
    @JvmStatic
    suspend fun getUpdateDataIfAllConditionsSatisfied(activity: Activity): Map<String, Any>? {
        val updateJson = appUpdateModule.getAppUpdateModuleConfigJSON() ?: return null

        // The comparison is on the whole JSON text, so any textual change to the config resets the
        // ignore, reminder and click state.
        if(getAppUpdateResponseFromCache() != null && getAppUpdateResponseFromCache() !=  updateJson.toString()) resetIfNewUpdateConfigAvailable()

        storeUpdatedResponse(updateJson)
        val updateAlertData = getUpdateAlertData(updateJson)

        // Option "0" means "do nothing".
        if(updateAlertData.option == "0") return null
        // With no update available, options "4" and "5" still produce the non-supported alert map;
        // the cached data lets onClickNonSupportAlert report the dismissal.
        if (!updateJson.optBoolean("hasupdate")) {
            if(updateAlertData.option == "4" || updateAlertData.option == "5" || updateAlertData.option == "0")
            {
                appUpdateModule.updateDataCached = updateAlertData
              return convertNonSupportAlertData(updateAlertData)
            }
            return null
        }

        appUpdateModule.updateDataCached = updateAlertData
        if (notInstalledFromPlayStore(appUpdateModule.installerPackageName, updateAlertData)) return null
        if (!checkConditionsBasedOnOptionsAndAlertType(updateAlertData, activity)) {
            DebugLogger.debug("AppticsAppUpdate - Verify conditions based on options and alert type.")
            return null
        }

        resetIfAppUpdated(activity)
        if (isUpdateIgnored(updateAlertData)) {
            DebugLogger.debug("AppticsAppUpdate - Previously, the app update was ignored.")
            return null
        }

        updateCurrentVersionInPref(updateAlertData)
        DebugLogger.debug("AppticsAppUpdate - Updated the preference in the current version of the app.")

        if (checkReminder(updateAlertData)) {
            DebugLogger.debug("AppticsAppUpdate - Reminder for ${updateAlertData.reminderDays} days has not been completed yet.")
           return null
        }

        updateAlertTypeIfPlayCoreUpdateIsNotPossible(updateAlertData)

        // Alert types 0 and 1 return the map for a custom prompt. A Play Core force update returns
        // it only when update info is available, and flexible or immediate updates start their
        // flow and return null.
        when {
            (updateAlertData.alertType == 1 || updateAlertData.alertType == 0)  -> {
              return convertUpdateDataToJson(updateAlertData)

            }

            updateAlertData.alertType == 2 && updateAlertData.option == "3" -> {
                if (checkForForceUpdateAvailability() != null) {
                    return convertUpdateDataToJson(updateAlertData)

                }
                return null
            }

            updateAlertData.alertType == 2 && updateAlertData.option == "1" -> {
                launchFlexibleUpdateFlow(activity)
            }

            updateAlertData.alertType == 2 && updateAlertData.option == "2" -> {
                launchImmediateUpdateFlow(activity)
            }
        }
        return null

    }


    /**
     * IGNORE_CLICKED and NON_SUPPORTED_UPDATED_ALERT_IGNORED share the value "ignore", so the
     * logged text cannot tell them apart; appUpdateModule receives the constant itself.
     */
    enum class AppticsInAppUpdateStats(val value: String) {
        IMPRESSION("impression"),
        UPDATE_CLICKED("download"),
        IGNORE_CLICKED("ignore"),
        REMIND_LATER_CLICKED("later"),
        NON_SUPPORTED_UPDATED_ALERT_IGNORED("ignore")
    }

    fun sendStats(updateId: String, stats: AppticsInAppUpdateStats) {
        appUpdateModule.sendStats(updateId, stats)
        DebugLogger.debug("AppticsAppUpdate - Send statistics: ${stats.value}")
    }

    /**
     * Returns at once, signalling completion, if the alert was dismissed before.
     * MaterialAlertDialogBuilder is replaced by AlertDialog.Builder when Material classes are
     * missing at runtime.
     */
    private fun presentNonSupportedUpdateDialog(activity: Activity, appUpdateAlertData: AppticsAppUpdateAlertData) {
        if (appUpdateModule.sharedPreferences.getBoolean("nonSupportedUpdateAlertCancelled", false)) {
            DebugLogger.debug("AppticsAppUpdate - Non supported alert were ignored.")
            callCompletionCallback()
            return
        }

        val builder: AlertDialog.Builder = try {
            MaterialAlertDialogBuilder(activity)
        } catch (e: NoClassDefFoundError) {
            AlertDialog.Builder(activity)
        }
        val nonSupportedUpdateAlertBuilder = builder.setTitle(appUpdateAlertData.featureTitle)
            .setMessage(appUpdateAlertData.features)
        // Option "5" gets a dismiss button and stays cancelable; any other option gets no button
        // and cannot be cancelled, so that dialog cannot be dismissed by the user.
        if (appUpdateAlertData.option == "5") {
            nonSupportedUpdateAlertBuilder.setPositiveButton(appUpdateAlertData.updateNowText) { dialog, which ->
                markNonSupportedAlertIgnored()
                sendStats(appUpdateAlertData.updateId, NON_SUPPORTED_UPDATED_ALERT_IGNORED)
                callCompletionCallback()
            }
        } else {
            nonSupportedUpdateAlertBuilder.setCancelable(false)
        }
        val dialog = nonSupportedUpdateAlertBuilder.create()
        // Back and outside-tap cancels on the cancelable option "5" dialog are recorded the same
        // way as the button.
        dialog.setOnCancelListener {
            markNonSupportedAlertIgnored()
            sendStats(appUpdateAlertData.updateId,
                NON_SUPPORTED_UPDATED_ALERT_IGNORED
            )
            callCompletionCallback()
        }
        dialog.show()
        DebugLogger.debug("AppticsAppUpdate - Displays a non-supported \"install later\" or \"freeze\" alert.")
    }


    /**
     * Receives the single end-of-check signal sent through callCompletionCallback.
     */
    interface OnCompleteListener{
        fun onComplete();

    }
}

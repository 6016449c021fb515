/*
 * Declares what the app-update flow needs from its host: context and preferences, cached and
 * fetched update-alert data, Play Core's update manager, version details and a way to report
 * update statistics.
 */
package com.zoho.apptics.appupdates

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.google.android.play.core.appupdate.AppUpdateManager
import org.json.JSONObject

interface AppUpdateModule {
     val context: Context

     var updateDataCached: AppticsAppUpdateAlertData?

     fun isGoogleServicesAvailable(context: Context): Boolean

     /**
      * Suspends, so callers must invoke it from a coroutine, and its result may be null.
      */
     suspend fun getAppUpdateModuleConfigJSON(): JSONObject?

     suspend fun getAppUpdateModuleConfigData(): AppticsAppUpdateAlertData?

     val sharedPreferences: SharedPreferences

     val installerPackageName: String?

     val appUpdateDataFromAppticsModule: LiveData<JSONObject?>

     val updateManager: AppUpdateManager

     val appVersionName: String

     fun currentVersion(): Int

     fun sendStats(updateId : String, appticsInAppUpdateStats: AppticsInAppUpdates.AppticsInAppUpdateStats)

     suspend fun getUpdateDataFromNetwork(): JSONObject
}

package com.zoho.apptics.appupdates

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.lifecycle.LiveData
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import org.json.JSONObject

/**
 * The in-app update module: its config comes from the updates the core fetches, the Play flows
 * from Play's update manager.
 */
internal object AppUpdateModuleImpl : AppticsModule(), AppUpdateModule {

    override val moduleName: Modules get() = Modules.IN_APP_UPDATE
    override val moduleAppLifeCycle: AppLifeCycleListener? get() = null
    override val moduleActivityLifeCycle: ActivityLifeCycleListener? get() = null
    override val moduleFragmentLifeCycle: FragmentLifeCycleListener? get() = null

    override fun onInit() {}

    override var updateDataCached: AppticsAppUpdateAlertData? = null

    override fun isGoogleServicesAvailable(context: Context) =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    override suspend fun getAppUpdateModuleConfigJSON(): JSONObject? = getColdUpdatesForModule(moduleName)

    override suspend fun getAppUpdateModuleConfigData() =
        getAppUpdateModuleConfigJSON()?.takeIf { it.optBoolean("hasupdate") }?.let(AppticsInAppUpdates::getUpdateAlertData)

    override val sharedPreferences: SharedPreferences get() = getPreference("apptics_app_update")

    @Suppress("DEPRECATION")
    override val installerPackageName: String?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        else context.packageManager.getInstallerPackageName(context.packageName)

    override val appUpdateDataFromAppticsModule: LiveData<JSONObject?> get() = appUpdateModuleConfiguration

    override val updateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(context) }

    override val appVersionName: String get() = AppticsModule.appVersionName

    override fun currentVersion() = Build.VERSION.SDK_INT

    override fun sendStats(updateId: String, appticsInAppUpdateStats: AppticsInAppUpdates.AppticsInAppUpdateStats) {
        val engagement = AppticsInAppUpdateUpdatesEngagement(appticsInAppUpdateStats.value, sessionStartTime, getCurrentTime(), updateId)
        engagement.networkStatus = networkStatus
        engagementManager.processEngagement(engagement)
    }

    override suspend fun getUpdateDataFromNetwork(): JSONObject = getColdUpdatesForModule(moduleName) ?: JSONObject()
}

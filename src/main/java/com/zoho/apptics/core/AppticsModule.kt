/*
 * Gives each feature module one shared base over the core dependency graph, AppticsCoreGraph.
 * initModule runs the process-wide core setup at most once, behind an atomic flag. On every call
 * it then runs the subclass's onInit and records the module in a registry. Instance properties
 * hand out graph managers and module-update streams. The companion object holds process-wide state
 * that all modules share, including tracking settings, session timing, device readings,
 * preference-backed flags, lifecycle listener lists and the scheduling of the background stats
 * sync.
 */
package com.zoho.apptics.core

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.zoho.apptics.core.device.DeviceOrientations
import com.zoho.apptics.core.device.DeviceType
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.exceptions.ANRManager
import com.zoho.apptics.core.exceptions.AppticsCrashCallback
import com.zoho.apptics.core.exceptions.ExceptionManager
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import com.zoho.apptics.core.remotelogging.RemoteLogsManager
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject

abstract class AppticsModule {

    abstract fun onInit()

    /**
     * The first call from any module in the process does the core setup. Every call, including
     * later ones, still runs onInit and tries to register the module.
     */
    internal fun initModule(currentActivity: Activity? = null) {
        // getAndSet returns the previous value, so only the first caller sees false and enters the
        // setup block. The flag lives in the companion, so it is shared by all subclasses.
        if(!isInitialized.getAndSet(true)){
            AppticsCoreGraph.run {
                // This is the start point that isValidSession measures elapsed time from.
                sessionStartTime = getCurrentTime()
                batteryLevelIn = appContext.getBatteryLevel()
                appticsDeviceManager.init()
                appticsUserManager.init()
                appticsUncaughtExceptionHandler.addCrashListener(crashListener)
                appticsLifeCycleDispatcher.init(currentActivity)
                defaultTrackingStatus = context.defaultTrackingState
                anonymityType = context.anonymityType
                // No stored tracking state yet: derive it from the default tracking status and anonymity type.
                appticsDeviceTrackingState.apply {
                    // Worked values: with defaultTrackingStatus 1 and anonymityType 0 the state
                    // becomes 1. With defaultTrackingStatus 1 and any other anonymityType it
                    // becomes 4. With any other defaultTrackingStatus it becomes -1. A stored
                    // value other than -2 is left unchanged.
                    if(currentTrackingState == -2){
                        currentTrackingState = if(defaultTrackingStatus == 1) {
                            when(anonymityType){
                                0 -> 1
                                else -> 4
                            }
                        } else {
                            -1
                        }
                    }
                }
            }
        }
        // onInit runs outside the once-only block, so it runs on every initModule call even after
        // the core setup was skipped.
        onInit()
       // The registry is a set that uses this class's equals, so a second module with the same
       // moduleName is not added. getModuleId relies on this registration.
       modulesRegistry.add(this@AppticsModule)
    }

    val context : Context
        get() = AppticsCoreGraph.appContext



    /**
     * Lazy, so the graph is read on first access and that instance is kept for this module
     * afterwards.
     */
    protected val engagementManager: EngagementManager by lazy {
        AppticsCoreGraph.appticsEngagementManager
    }

    protected val anrManager : ANRManager by lazy {
        AppticsCoreGraph.appticsANRManager
    }

    val exceptionManager: ExceptionManager by lazy {
        AppticsCoreGraph.appticsExceptionManager
    }

    /**
     * Read on every access. It is null when the dispatcher holds no activity or its reference
     * yields null.
     */
    protected val currentActivity : Activity?
        get() = AppticsCoreGraph.appticsLifeCycleDispatcher.currentActivity?.get()

    protected val feedbackManager : IZAFeedbackManager  by lazy {
        AppticsCoreGraph.appticsFeedbackManager
    }

    val remoteLogsManager : RemoteLogsManager by lazy {
        AppticsCoreGraph.remoteLogsManager
    }


    /**
     * Unlike the lazy managers, these getters read the graph on every access and add no caching of
     * their own.
     */
    val ratingsModuleConfiguration : SharedFlow<JSONObject?>
        get() = AppticsCoreGraph.appticsModuleUpdates.rateUsResponse

    suspend fun getColdUpdatesForModule(module: Modules) : JSONObject? {
        return AppticsCoreGraph.appticsModuleUpdates.fetchUpdatesForModule(module)
    }

    protected val appUpdateModuleConfiguration : LiveData<JSONObject?>
        get() =  AppticsCoreGraph.appticsModuleUpdates.appUpdatesResponse

    protected val crossPromoModuleConfiguration : LiveData<JSONObject?>
        get() =  AppticsCoreGraph.appticsModuleUpdates.crossPromoResponse

    /**
     * The JvmName gives Java callers getRCModuleConfiguration instead of the default accessor
     * name.
     */
    @get:JvmName("getRCModuleConfiguration")
    val rcModuleConfiguration : LiveData<JSONObject?>
        get() =  AppticsCoreGraph.appticsModuleUpdates.remoteConfigResponse

    protected fun addCrashObserver(callBack: AppticsCrashCallback){
        AppticsCoreGraph.appticsUncaughtExceptionHandler.addCrashListener(callBack)
    }

    protected fun removeCrashObserver(callBack: AppticsCrashCallback){
        AppticsCoreGraph.appticsUncaughtExceptionHandler.removeCrashListener(callBack)
    }

    abstract val moduleName: Modules

    private var modulePreferences : SharedPreferences? = null

    /**
     * The first call's fileName decides which preferences are cached. Later calls return that same
     * instance whatever fileName they pass.
     */
    fun getPreference(fileName: String) : SharedPreferences {
        if (modulePreferences == null) modulePreferences = (context.getSharedPref(fileName))
        return modulePreferences!!
    }

     abstract val moduleActivityLifeCycle: ActivityLifeCycleListener?
     abstract val moduleAppLifeCycle: AppLifeCycleListener?
     abstract val moduleFragmentLifeCycle: FragmentLifeCycleListener?


    protected fun scheduleBgSyncJob() {
        scheduleWork()
    }

    /**
     * Equality and hashCode depend only on moduleName, so two instances with the same Modules
     * value count as one module in modulesRegistry.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is AppticsModule && other.moduleName == moduleName
    }

    override fun hashCode(): Int {
        return moduleName.hashCode()
    }

    /**
     * moduleId and key are passed through unchanged. Entries built with -1 and an empty key still
     * return -1 from getModuleId once registered.
     */
    enum class Modules(val moduleId: Int, val key: String) {
        ANALYTICS(-1,""),
        CRASH_TRACKER(-1,""),
        IN_APP_FEEDBACK(-1,""),
        IN_APP_UPDATE(3,"appupdate"),
        IN_APP_RATING(1,"rateus"),
        REMOTE_CONFIG(2,"remoteconfig"),
        CROSS_PROMOTION(7,"crosspromo"),
        LOGGER(-1,"")
    }

    companion object{

        /**
         * The setter is private and only initModule assigns it. It stays -1 until the core setup
         * has run.
         */
        var defaultTrackingStatus : Int = -1
            private set

        var anonymityType : Int = -1
            private set

        var isDebugViewEnabled : Boolean = false
            internal set

        var sessionStartTime: Long = 0
            internal set
        /**
         * Returns false until initModule has set a start time. Otherwise it is true once at least
         * 2000 ms have passed. For example, a start of 10000 gives false at 11500 and true at
         * 12000.
         */
        fun isValidSession(): Boolean {
            if (sessionStartTime == 0L) {
                return false
            }
            return (System.currentTimeMillis() - sessionStartTime >= VALID_SESSION_TIME_IN_MILLIS)
        }

        /**
         * This and the similar getters below query the context on every read and store nothing.
         */
        val isConnected:Boolean
            get() = AppticsCoreGraph.appContext.isConnected()

        val ROM:String
            get() = getTotalROM()

        val totalRAM: String
            get() = AppticsCoreGraph.appContext.getTotalRAM()

        val edgeStatus : String
            get() = AppticsCoreGraph.appContext.getEdgeStatus()

        /**
         * Stored in corePreference under "is_version_archived". It reads as false until it has
         * been set.
         */
        var isCurrentVersionArchived : Boolean
            get() = AppticsCoreGraph.corePreference.getBoolean("is_version_archived",false)
            set(value) = AppticsCoreGraph.corePreference.edit{putBoolean("is_version_archived",value)}

        val currentOsVersion : String
            get() = getOsVersion()


        var localDataEncryption: Boolean = false
        /**
         * mutableSetOf keeps insertion order, so modules iterate in the order they were
         * registered.
         */
        internal val modulesRegistry = mutableSetOf<AppticsModule>()

        /**
         * Returns null when no registered module has that moduleName. Otherwise it returns the
         * enum's own moduleId, not anything from the instance: a registered REMOTE_CONFIG gives 2
         * and a registered ANALYTICS gives -1.
         */
        fun getModuleId(module:Modules) : Int? {
            val matchedModule = modulesRegistry.firstOrNull {
                it.moduleName == module
            }
                return if(matchedModule == null) null else module.moduleId
        }

        var locale: Locale? = null
            internal set
        /**
         * Captured once during the core setup, whereas batteryLevel below reads the current level
         * on every access.
         */
        var batteryLevelIn : Int = 0
            internal set

        val batteryLevel : Int
            get() = AppticsCoreGraph.appContext.getBatteryLevel()

        val orientation : DeviceOrientations
            get() = AppticsCoreGraph.appContext.getOrientation()

        val serviceProvider : String
            get() = AppticsCoreGraph.appContext.getServiceProvider()

        @get:NetworkStatus
        val networkStatus : Int
            get() = AppticsCoreGraph.appContext.getNetworkStatus()

        val appVersionName : String
            get() = AppticsCoreGraph.appContext.getAppVersionName()

        val deviceType : DeviceType
            get() = AppticsCoreGraph.appContext.getDeviceType()

        val countryName : String
            get() = AppticsCoreGraph.appContext.getCountryName()

        val showLogState : Boolean
            get() = AppticsCoreGraph.appContext.showLogState

        var timeZoneString : String?
            get() = AppticsCoreGraph.corePreference.getString("timezone_pref",null)
            set(value) {
                if (value != null) {
                    AppticsCoreGraph.corePreference.edit {
                        putString("timezone_pref",value)
                    }
                }
            }

        private val initMutex = Mutex()

        /**
         * Shared by every AppticsModule subclass, since it is held in the companion object.
         */
        private val isInitialized = AtomicBoolean(false)

        private val lock = Any()

        /**
         * The minimum elapsed time from sessionStartTime that isValidSession accepts.
         */
        private const val VALID_SESSION_TIME_IN_MILLIS: Long = 2000

        /**
         * These lists are filled by the add functions below, which skip a listener already present
         * by equals.
         */
        internal val appLifecycleListeners = ArrayList<AppLifeCycleListener>()
        internal val activityLifecycleListeners = ArrayList<ActivityLifeCycleListener>()
        internal val fragmentLifeCycleListener = ArrayList<FragmentLifeCycleListener>()

        var themeRes : Int = 0
            internal set
        var popupThemeRes : Int = 0
            internal set
        var dynamicTheming : Boolean = false
            internal set
        /**
         * Reads as true until a value has been stored. This holds for engagementTrackingStatus
         * too.
         */
        var errorTrackingStatus : Boolean
            get() = AppticsCoreGraph.corePreference.getBoolean("error_tracking_status",true)
            set(value) = AppticsCoreGraph.corePreference.edit {
                putBoolean("error_tracking_status",value)
            }

        var engagementTrackingStatus : Boolean
            get() = AppticsCoreGraph.corePreference.getBoolean("engagement_tracking_status",true)
            set(value) = AppticsCoreGraph.corePreference.edit{
                putBoolean("engagement_tracking_status",value)
            }
        var statusBarAppearance: Boolean = true
            internal set

        private var isValidSession: Boolean = false
        internal fun addAppLifecycleListener(listener: AppLifeCycleListener){
            if(!appLifecycleListeners.contains(listener)) appLifecycleListeners.add(listener)
        }

        internal fun addActivityLifecycleListener(listener: ActivityLifeCycleListener){
            if(!activityLifecycleListeners.contains(listener)) activityLifecycleListeners.add(listener)
        }

        internal fun addFragmentLifeCycleListener(listener: FragmentLifeCycleListener){
            if(!fragmentLifeCycleListener.contains(listener)) fragmentLifeCycleListener.add(listener)
        }

        /**
         * Enqueues one unique work item named "AppticsStatsSync". REPLACE cancels any pending item
         * of that name, so each call restarts the 20-minute initial delay. The work waits for a
         * connected network and a battery that is not low. Retries back off exponentially,
         * starting from 60 minutes.
         */
        internal fun scheduleWork() {
            try {
                val myConstraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                val request =
                    OneTimeWorkRequestBuilder<StatsSyncWorker>().apply {
                        setConstraints(myConstraints)
                        setInitialDelay(20L, TimeUnit.MINUTES)
                        setBackoffCriteria(
                            BackoffPolicy.EXPONENTIAL,
                            60L,
                            TimeUnit.MINUTES
                        )
                        addTag("AppticsStatsSync")
                    }.build()
                WorkManager.getInstance(AppticsCoreGraph.appContext)
                    .enqueueUniqueWork(
                        "AppticsStatsSync",
                        ExistingWorkPolicy.REPLACE,
                        request
                    )
            } catch (e: IllegalStateException) {
                // WorkManager.getInstance throws IllegalStateException when WorkManager is not
                // initialized. Here that exception is only printed, so the caller carries on
                // without scheduled work.
                e.printStackTrace()
            }
        }
    }
}

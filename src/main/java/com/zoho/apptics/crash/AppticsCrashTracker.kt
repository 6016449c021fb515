package com.zoho.apptics.crash

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.exceptions.ExceptionManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import org.json.JSONObject

object AppticsCrashTracker : AppticsModule() {

    /**
     * Send a crash recorded while no activity is shown at once instead of at the next sync; one
     * recorded while an activity is shown is always sent at once, with a short timeout.
     */
    var attemptInstantSync: Boolean = false

    /**
     * Custom properties added to every crash, non-fatal and ANR that brings none of its own.
     */
    var customProperties: JSONObject? = null

    override val moduleName: Modules
        get() = Modules.CRASH_TRACKER

    override val moduleActivityLifeCycle: ActivityLifeCycleListener?
        get() = AppticsCrashGraph.activityLifeCycle

    override val moduleAppLifeCycle: AppLifeCycleListener?
        get() = null

    override val moduleFragmentLifeCycle: FragmentLifeCycleListener?
        get() = null

    override fun onInit() {
        addCrashObserver(AppticsCrashGraph.crashTracker)
    }

    internal val exceptionController: ExceptionManager
        get() = exceptionManager

    internal val currentActivityName: String?
        get() = currentActivity?.javaClass?.canonicalName

    internal fun scheduleDataSyncJob() {
        scheduleBgSyncJob()
    }
}

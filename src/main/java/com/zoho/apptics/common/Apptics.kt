/*
 * Starts the SDK and syncs its data. init stores the application context, loads each optional
 * module singleton by class name, adds the module's lifecycle listeners to AppticsModule and adds
 * the module to the shared modulesRegistry. Only after that does it call initModule on every
 * registered module. flush reads the same registry to pick which sync jobs to start, so a module
 * that init did not register is not synced. Device tracking state is synced on every flush.
 */
package com.zoho.apptics.common

import android.app.Activity
import android.app.Application
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object Apptics {

    @JvmStatic
    var debugDeviceName: String? = null

    /**
     * Initialize Apptics with the [application] reference
     *
     */

    fun init(application: Application) {
        // Without an activity, each module receives null in initModule.
        init(application, null)
    }

    /**
     * Initialize Apptics with the [activity] reference
     *
     */

    fun init(activity: Activity) {
        init(activity.application, activity)
    }

    /**
     * Sync the pending data of the registered modules and the device tracking state to the server
     */

    fun flush() {
        // flush returns at once, because the work runs in a new coroutine scope on the IO
        // dispatcher.
        CoroutineScope(Dispatchers.IO).launch {
            val syncTriggers = mutableListOf<Deferred<Any?>>()

            AppticsModule.modulesRegistry.forEach {
                if (it.moduleName == AppticsModule.Modules.ANALYTICS) {
                    syncTriggers.add(async{ AppticsCoreGraph.appticsEngagementManager.flush() })
                }
                if (it.moduleName == AppticsModule.Modules.LOGGER) {
                    syncTriggers.add(async { AppticsCoreGraph.remoteLogsManager.syncLogs() })
                }
                if (it.moduleName == AppticsModule.Modules.CRASH_TRACKER) {
                    // Crash sync and non-fatal sync run one after the other inside a single async
                    // job.
                    syncTriggers.add(async { AppticsCoreGraph.appticsExceptionManager.let {component ->
                        component.syncCrash()
                        component.syncNonFatal()
                    } })
                }
            }
            // This job is added whatever modules are registered, so an empty registry still syncs
            // tracking state.
            syncTriggers.add(async { AppticsCoreGraph.appticsDeviceTrackingState.syncDeviceTrackingState() })

            // The jobs already run at the same time, and awaiting them in list order just waits
            // for all of them.
            syncTriggers.forEach { it.await() }
        }

    }

    private fun init(application: Application, activity: Activity?) {

        // The context is set before any module is loaded, so it is already in place when
        // initModule runs below.
        AppticsCoreGraph.appContext = application

        // Each enum value is tried, and a value with no branch falls to else and loads nothing.
        AppticsModule.Modules.values().forEach {
            when (it) {
                AppticsModule.Modules.ANALYTICS -> {
                    registerModuleWithName("com.zoho.apptics.analytics.AnalyticsModuleImpl")
                }
                AppticsModule.Modules.CRASH_TRACKER -> {
                    registerModuleWithName("com.zoho.apptics.crash.AppticsCrashTracker")
                }
                AppticsModule.Modules.IN_APP_FEEDBACK -> {
                    registerModuleWithName("com.zoho.apptics.feedback.AppticsFeedbackModuleImpl")
                }
                AppticsModule.Modules.IN_APP_UPDATE -> {
                    registerModuleWithName("com.zoho.apptics.appupdates.AppUpdateModuleImpl")
                }
                AppticsModule.Modules.IN_APP_RATING -> {
                    registerModuleWithName("com.zoho.apptics.rateus.AppticsInAppRatings")
                }
                AppticsModule.Modules.REMOTE_CONFIG -> {
                    registerModuleWithName("com.zoho.apptics.remoteconfig.RemoteConfigModuleImpl")
                }
                AppticsModule.Modules.CROSS_PROMOTION -> {
                    registerModuleWithName("com.zoho.apptics.crosspromotion.AppticsCrossPromotion")
                }
                AppticsModule.Modules.LOGGER -> {
                    registerModuleWithName("com.zoho.apptics.logger.AppticsLoggerModuleImpl")
                }
                else -> {}
            }
        }

        // Modules are initialised only after every module has been registered.
        AppticsModule.modulesRegistry.forEach {
            it.initModule(activity)
        }
    }

    private fun registerModuleWithName(
        moduleClassName: String, isObjectType: Boolean = true
    ) {
        try {

            // Module implementations are looked up by reflection so that absent modules are skipped
            val clazz =
                Class.forName(moduleClassName).getDeclaredField("INSTANCE")

            // The field is static, so the receiver is null. A class that is not an AppticsModule
            // throws ClassCastException here.
            val module = clazz[null] as AppticsModule

            // Each lifecycle callback is optional, and a null one is not registered.
            module.moduleAppLifeCycle?.let {
                AppticsModule.addAppLifecycleListener(it)
            }

            module.moduleActivityLifeCycle?.let {
                AppticsModule.addActivityLifecycleListener(it)
            }

            module.moduleFragmentLifeCycle?.let {
                AppticsModule.addFragmentLifeCycleListener(it)
            }

            AppticsModule.modulesRegistry.add(module)
        } catch (e: Exception) {
            // A missing class or INSTANCE field, or a bad cast, lands here, so that module is
            // skipped and init goes on with the rest.
            e.printStackTrace()
        }
    }
}

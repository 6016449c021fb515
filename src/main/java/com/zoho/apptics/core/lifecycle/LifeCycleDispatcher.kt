/*
 * Turns Android activity and fragment callbacks into app, activity and fragment start/stop events
 * for the listener lists held by AppticsModule. Call init once with an Application context. It can
 * treat a given activity as already resumed, then registers activity callbacks, and those register
 * fragment callbacks for each created activity. The first resume after background starts a session
 * and launches module updates and a sync on the worker dispatcher. A pause only counts as going to
 * background if no activity resumes within 500 ms, which the shared isInPausedState flag tracks.
 */
package com.zoho.apptics.core.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.DebugView
import com.zoho.apptics.core.currentTime
import com.zoho.apptics.core.getBatteryLevel
import com.zoho.apptics.core.isDebugViewEnabled
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.moduleupdates.AppticsModuleUpdates
import com.zoho.apptics.core.sync.SyncManager

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LifeCycleDispatcher(
    private val context: Context,
    private val appticsEngagementManager: EngagementManager,
    private val appticsModuleUpdates: AppticsModuleUpdates,
    private val syncManager: SyncManager,
    private val debugViewImpl: DebugView,
    var workerDispatcher: CoroutineDispatcher = Dispatchers.IO,
    var mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    /**
     * Decides whether a resume starts a new session; it is set on resume and cleared only by the
     * delayed pause check.
     */
    private var isInForeground = false
    /**
     * It is never reset to false here, so the pause check's fallback ON_START can only fire before
     * the first onLaunch start path has run.
     */
    private var isOnStartDispatched = false // Specifies if start event has been dispatched.
    /**
     * Every resume clears this, and the delayed pause check reads it 500 ms later, so a resume in
     * between cancels the background transition.
     */
    private var isInPausedState = true
    /**
     * Held weakly so the dispatcher does not keep a finished activity alive; it is set to null on
     * every pause.
     */
    var currentActivity: WeakReference<Activity>? = null


    private fun onLaunch(activity: Activity) {
        currentActivity = WeakReference(activity)
        isInPausedState = false
        val wasInBackground = !isInForeground
        isInForeground = true
        // Only a resume from background, such as a launch or a return from home, starts a session;
        // moving from activity A to B finds isInForeground still true and only sends the activity
        // event.
        if (wasInBackground) {
            CoroutineScope(workerDispatcher).launch {
                appticsModuleUpdates.fetchAndDispatchUpdates()
                syncManager.doSync()
            }
            AppticsModule.sessionStartTime = currentTime
            AppticsModule.batteryLevelIn = activity.getBatteryLevel()
            isOnStartDispatched = true
            AppticsModule.isDebugViewEnabled = activity.isDebugViewEnabled
            dispatchAppLifeCycleEvent(AppLifeCycleEvents.ON_START)
            debugViewImpl.launchSyncTimer()
        }
        dispatchActivityLifeCycleEvent(ActivityLifeCycleEvents.ON_START, activity)
    }

    /**
     * The context must be an Application or the cast throws. Passing an already-resumed activity
     * covers an init that runs after that activity's onResume, which the callbacks would otherwise
     * miss.
     */
    fun init(activity: Activity?=null) {
        activity?.let { onLaunch(it) }
        (context as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                registerFragmentCallBack(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) = onLaunch(activity)
            // Example: A pauses at t=0 and B resumes at t=200, clearing the flag, so at t=500 the
            // check sees false and sends no ON_STOP.
            override fun onActivityPaused(activity: Activity) {
                isInPausedState = true
                // Wait briefly so that a transition between activities is not treated as the app going to background
                CoroutineScope(mainDispatcher).launch {
                    delay(500)
                    if (isInPausedState) {
                        if (isOnStartDispatched.not()) {
                            dispatchAppLifeCycleEvent(AppLifeCycleEvents.ON_START)
                            isInForeground = true
                        }
                        // Resetting isInForeground here makes ON_STOP fire once per foreground
                        // period, even when several pauses queue checks.
                        if (isInForeground) {
                            isInForeground = false
                            dispatchAppLifeCycleEvent(AppLifeCycleEvents.ON_STOP)
                            debugViewImpl.cancelTimer()
                            appticsEngagementManager.processInMemEngagements()
                            AppticsModule.scheduleWork()
                        }
                    }
                }
                // The activity-level ON_STOP is sent at once and is not subject to the 500 ms
                // delay.
                dispatchActivityLifeCycleEvent(ActivityLifeCycleEvents.ON_STOP, activity)
                currentActivity = null
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

    }

    private fun registerFragmentCallBack(activity: Activity) {
        // Activities that are not AppCompatActivity fail the cast and get no fragment events. The
        // true argument also covers child fragments.
        try {
            (activity as AppCompatActivity).supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentResumed(fm, f)
                    dispatchFragmentLifeCycleEvent(FragmentLifeCycleEvents.ON_START, f)
                }

                override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                    super.onFragmentPaused(fm, f)
                    dispatchFragmentLifeCycleEvent(FragmentLifeCycleEvents.ON_STOP, f)
                }
            }, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Listeners run on the caller's thread, which is the main dispatcher for the callbacks and the
     * pause check.
     */
    internal fun dispatchAppLifeCycleEvent(event: AppLifeCycleEvents) {
        AppticsModule.appLifecycleListeners.forEach {
            it.onLifeCycleEvent(event)
        }
    }

    internal fun dispatchActivityLifeCycleEvent(event: ActivityLifeCycleEvents, activity: Activity) {
        AppticsModule.activityLifecycleListeners.forEach {
            it.onLifeCycleEvent(event, activity)
        }
    }

    internal fun dispatchFragmentLifeCycleEvent(event: FragmentLifeCycleEvents, fragment: Fragment) {
        AppticsModule.fragmentLifeCycleListener.forEach {
            it.onLifeCycleEvent(event, fragment)
        }
    }

}

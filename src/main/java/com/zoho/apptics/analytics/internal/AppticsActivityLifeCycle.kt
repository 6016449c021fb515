/*
 * Forwards activity start and stop callbacks to the shared ScreenTracker, keyed by the activity's
 * canonical class name, so each visible activity is reported as a screen entering and leaving, and
 * all other lifecycle events are ignored.
 */
package com.zoho.apptics.analytics.internal

import android.app.Activity
import com.zoho.apptics.analytics.internal.screen.ScreenTracker
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleEvents
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener

class AppticsActivityLifeCycle(private val screenTracker: ScreenTracker) :
    ActivityLifeCycleListener {
    override fun onLifeCycleEvent(event: ActivityLifeCycleEvents, activity: Activity) {
        when (event) {
            ActivityLifeCycleEvents.ON_START -> {
                // Anonymous and local classes have no canonical name, so such activities are never
                // tracked.
                val activityClass = activity.javaClass.canonicalName
                activityClass?.let {
                    screenTracker.processInScreenAsString(it)
                }
            }
            ActivityLifeCycleEvents.ON_STOP -> {
                val activityClass = activity.javaClass.canonicalName
                activityClass?.let {
                    screenTracker.processOutScreen(it)
                }
            }
            else -> {

            }
        }
    }
}

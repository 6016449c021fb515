/*
 * Sets the shared AppticsCrashGraph.isLaunching flag to true when an activity starts and to false
 * when one stops, and ignores every other lifecycle event. AppticsCrashListener passes this flag
 * as the timed-delivery choice for each crash it records.
 */
package com.zoho.apptics.crash

import android.app.Activity
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleEvents
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener

class AppticsActivityLifeCycle : ActivityLifeCycleListener {
    override fun onLifeCycleEvent(event: ActivityLifeCycleEvents, activity: Activity) {
        when(event){
            ActivityLifeCycleEvents.ON_START -> {
                AppticsCrashGraph.isLaunching = true
            }
            ActivityLifeCycleEvents.ON_STOP -> {
                AppticsCrashGraph.isLaunching = false
            }
            else -> {}
        }
    }


}

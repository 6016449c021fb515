/*
 * Records each activity start as a visited screen for the ratings tracker, keyed by the activity's
 * canonical class name.
 */
package com.zoho.apptics.rateus

import android.app.Activity
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleEvents
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener

internal class AppticsInAppRatingsActivityLifeCycle:ActivityLifeCycleListener{
    override fun onLifeCycleEvent(event: ActivityLifeCycleEvents, activity: Activity) {
        if (event == ActivityLifeCycleEvents.ON_START) {
            // Anonymous or local activity classes have no canonical name, so their starts are
            // skipped.
            activity.javaClass.canonicalName?.let {
                DebugLogger.debug("AppticsRatings- The $it  screen has been added to the in-app rating listener.")
                AppticsInAppRatings.addScreen(name = it)
            }
        }
    }
}

/*
 * Ties the shake feedback listener to activity visibility: an ON_START event registers it and an
 * ON_STOP event unregisters it, while every other lifecycle event is ignored.
 */
package com.zoho.apptics.feedback

import android.app.Activity
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleEvents
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener

/**
 * App life cycle listener
 * Used to register and unregister shake listener
 */

class FeedbackAppLifeCycle(private val shakeFeedbackManager: IZAShakeFeedbackManager): ActivityLifeCycleListener {
    /**
     * The activity argument is not used; only the event type decides which manager call is made.
     */
    override fun onLifeCycleEvent(event: ActivityLifeCycleEvents, activity: Activity) {
        when(event) {
            ActivityLifeCycleEvents.ON_START -> {
                shakeFeedbackManager.registerListener()
            }
            ActivityLifeCycleEvents.ON_STOP -> {
                shakeFeedbackManager.unregisterListener()
            }
            else -> {}
        }
    }
}

/*
 * On app stop, reports the session's length to the ratings tracker and then persists tracked
 * progress; other lifecycle events are ignored.
 */
package com.zoho.apptics.rateus

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.lifecycle.AppLifeCycleEvents
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener

internal class AppticsInAppRatingsAppLifeCycle:AppLifeCycleListener{
    override fun onLifeCycleEvent(event: AppLifeCycleEvents) {
        when (event) {
            AppLifeCycleEvents.ON_STOP -> {
                DebugLogger.debug("AppticsRatings- The session has been added to the in-app rating listener.")
                // Milliseconds since sessionStartTime divided by 1000 give whole seconds, e.g.
                // 90500 ms becomes 90.
                AppticsInAppRatings.addSession(((getCurrentTime()- AppticsModule.sessionStartTime)/1000).toInt())
                AppticsInAppRatings.writeProgress()
            }
            else -> {}
        }
    }
}

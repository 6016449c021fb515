package com.zoho.apptics.analytics.internal.event

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.analytics.internal.screen.ScreenTracker
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getCurrentTime
import org.json.JSONObject

class EventTracker(private val screenTracker: ScreenTracker) {

    /**
     * Registers a custom event.
     *
     * @param eventName        The name of the custom event.
     * @param groupName        The group name of the custom event.
     * @param customProps      A JSON object containing additional custom properties for the event
     * (optional).
     */
    fun registerEvent(eventName: String, groupName: String, customProps: JSONObject? = null) {
        // endTime and networkBandwidth keep their defaults here, so an event is sent as a point in
        // time with endtime 0.
        val event = Event(eventName,groupName)
        event.customProperties = customProps
        event.startTime = getCurrentTime()
        event.sessionStartTime = AppticsModule.sessionStartTime
        // Takes the name of the most recently entered screen, or an empty string if no screen has
        // been entered yet.
        event.screen = screenTracker.currentScreen
        event.networkStatus = AppticsModule.networkStatus
        event.edge = AppticsModule.edgeStatus
        // The event is handed off as soon as it is built; nothing here waits for or measures an
        // end.
        AppticsAnalytics.addEngagementData(event)
        DebugLogger.debug("$event has been successfully registered.")
    }

}

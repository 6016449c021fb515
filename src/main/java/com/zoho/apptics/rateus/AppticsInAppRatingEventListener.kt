/*
 * Forwards each analytics event reported via onAddEvent to AppticsInAppRatings as an
 * EventGroupInfo pairing its event and group names, then logs it.
 */
package com.zoho.apptics.rateus

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.AppticsEventListener

internal class AppticsInAppRatingEventListener:AppticsEventListener {
    override fun onAddEvent(event: String, group: String) {
        AppticsInAppRatings.addEvent(EventGroupInfo(groupName = group, eventName = event))
        DebugLogger.debug("AppticsRatings- The $event has been added to the in-app rating listener.")
    }
}

/*
 * Times API calls from start to stop: startApi stores a pending Api under a generated integer id,
 * and stopApi completes it with response data and the session start time, then hands it to
 * analytics.
 */
package com.zoho.apptics.analytics.internal.api

import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.analytics.internal.session.SessionTracker
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getCurrentTime
import java.util.concurrent.ConcurrentHashMap

class ApiTracker(private val sessionTracker: SessionTracker) {

    private val onGoingApis = ConcurrentHashMap<Int, Api>()

    fun startApi(apiId: Long, method: String): Int {
        val currentTime = getCurrentTime()
        // The id hashes text such as "5-1700" for apiId 5 at time 1700, so two starts of one apiId
        // in the same millisecond get the same id and the second replaces the first.
        val trackId = "$apiId-$currentTime".hashCode()
        val api = Api(apiId, method)
        api.startTime = currentTime
        api.networkStatus = AppticsModule.networkStatus
        api.edge = AppticsModule.edgeStatus
        onGoingApis[trackId] = api
        return trackId
    }

    fun stopApi(trackId: Int, responseCode: Int, errorMessage: String = "") {
        // An unknown id does nothing, and the entry is removed from the map when it is reported.
        val api = onGoingApis.remove(trackId)
        api?.run {
            this.endTime = getCurrentTime()
            this.responseCode = responseCode
            this.responseMessage = errorMessage
            this.sessionStartTime = sessionTracker.currentSession?.startTime ?: 0L
            AppticsAnalytics.addEngagementData(this)
        }
    }
}

package com.zoho.apptics.analytics

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph

/**
 * Objects that holds API tracking support.
 */
object AppticsApiTracker {

    /**
     * Starts back-end API Network call tracking.
     *
     * @param apiId The ID of the API.
     * @param requestMethod The HTTP request method (GET, POST, PUT, DELETE etc) used for the API call.
     * @return The tracking ID to pass to [endTrackApi]
     */
    fun startTrackApi(apiId: Long, requestMethod: String): Int {
        // Only the apiId is logged; the request method is passed on to the tracker unlogged.
        DebugLogger.debug("Network call initiated - apiId: $apiId")
        // The returned ID must be passed back to endTrackApi to close this call's record.
        return ZAnalyticsGraph.apiTracker.startApi(apiId, requestMethod)
    }

    /**
     * Ends back-end API Network call tracking for the specified tracking ID.
     *
     * @param trackingId The tracking ID returned by [startTrackApi]
     * @param responseCode The response code was returned for this API call
     */
    fun endTrackApi(trackingId: Int,responseCode: Int) {
        // The value logged here is the tracking ID from startTrackApi, not the apiId.
        DebugLogger.debug("Network call ended - apiId: $trackingId")
        ZAnalyticsGraph.apiTracker.stopApi(trackingId,responseCode)
    }


}

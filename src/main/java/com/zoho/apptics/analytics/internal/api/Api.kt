/*
 * Holds one timed network call as an engagement record that serializes to JSON for upload, and
 * ApiTracker fills in its timing, network and response fields.
 */
package com.zoho.apptics.analytics.internal.api

import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.AppticsEngagementType
import org.json.JSONObject

/**
 * Only apiId and method are constructor properties, so equality, hashCode and toString ignore the
 * mutable timing and response fields below.
 */
data class Api(val apiId: Long, val method: String) : AppticsEngagement {

    override fun size(): Int {
        return asJSON()?.toString()?.length ?: 0
    }

    override fun asJSON(): JSONObject? {
        val apiJson = JSONObject()
        apiJson.put("apiid", apiId)
        apiJson.put("method", method)
        apiJson.put("responsecode", responseCode)
        apiJson.put("responsemessage", responseMessage)
        apiJson.put("starttime", startTime)
        apiJson.put("endtime", endTime)
        apiJson.put("sessionstarttime",sessionStartTime)
        apiJson.put("networkstatus", networkStatus)
        apiJson.put("networkbandwidth", networkBandwidth)
        apiJson.put("edge",edge)
        return apiJson
    }

    override fun type() : AppticsEngagementType {
        return AppticsEngagementType.API
    }

    var responseCode: Int = 0

    var responseMessage: String = ""

    var startTime = 0L

    var endTime = 0L

    var sessionStartTime = 0L

    /**
     * Stays -1 unless ApiTracker copies the module's network status into it.
     */
    var networkStatus = -1

    var networkBandwidth = 0

    var edge = ""
}

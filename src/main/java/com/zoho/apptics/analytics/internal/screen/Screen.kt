/*
 * Holds one screen visit as an engagement record, carrying device state read at entry and at exit,
 * and serializes it to a JSON object whose text length serves as its size. Only the screen name
 * takes part in data-class equality and hashing. The timing, battery, orientation and network
 * fields are mutable and set after construction.
 */
package com.zoho.apptics.analytics.internal.screen

import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.AppticsEngagementType
import org.json.JSONObject

internal data class Screen(
    //***required***
    val screenName: String
) : AppticsEngagement {

    var startTime: Long = 0
    var endTime: Long = 0
    var sessionStartTime: Long = 0
    var networkStatus = -1
    var networkBandwidth = 0
    var serviceProvider = ""
    /**
     * Orientation and both battery readings stay -1 until assigned, and that -1 is written to the
     * JSON.
     */
    var orientation = -1
    var batteryIn = -1
    var batteryOut = -1

    /**
     * edge - 4G,3g etc
     */
    var edge = ""


    override fun asJSON(): JSONObject? {
        val jsonObject = JSONObject()
        jsonObject.put("screen", screenName)
        jsonObject.put("networkstatus", networkStatus)
        jsonObject.put("networkbandwidth", networkBandwidth)
        jsonObject.put("serviceprovider", serviceProvider)
        jsonObject.put("orientation", orientation)
        jsonObject.put("batteryin", batteryIn)
        jsonObject.put("batteryout", batteryOut)
        jsonObject.put("edge", edge)
        jsonObject.put("starttime", startTime)
        jsonObject.put("endtime", endTime)
        jsonObject.put("sessionstarttime", sessionStartTime)
        return jsonObject
    }

    override fun size(): Int {
        // The version of asJSON here always returns an object, so the 0 fallback applies only if
        // it yields null.
        return (asJSON()?.toString()?.length ?: 0)
    }

    override fun type(): AppticsEngagementType {
        return AppticsEngagementType.SCREEN
    }
}

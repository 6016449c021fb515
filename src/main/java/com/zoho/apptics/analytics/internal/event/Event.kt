/*
 * Holds one analytics event as an engagement record and serializes it to a JSON object whose text
 * length serves as its size. Only the name and group take part in data-class equality, hashing and
 * copy, while the timing, screen and network fields are mutable and filled in after construction.
 */
package com.zoho.apptics.analytics.internal.event

import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.AppticsEngagementType
import org.json.JSONObject

internal data class Event(
    //***required***
    val eventName: String,

    //***required***
    val groupName: String
) : AppticsEngagement {

    var startTime: Long = 0
    var endTime: Long = 0
    var customProperties: JSONObject? = null
    var screen = ""
    var sessionStartTime: Long = 0
    /**
     * Stays -1 until a status is assigned, and that -1 is what gets serialized.
     */
    var networkStatus = -1
    var networkBandwidth = 0

    /**
     * edge - 4G,3g etc
     */
    var edge = ""


    override fun asJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("event", eventName)
        jsonObject.put("group", groupName)
        jsonObject.put("screen", screen)
        jsonObject.put("starttime", startTime)
        jsonObject.put("endtime", endTime)
        jsonObject.put("sessionstarttime", sessionStartTime)
        jsonObject.put("networkstatus", networkStatus)
        jsonObject.put("networkbandwidth", networkBandwidth)
        jsonObject.put("edge",edge)
        // The customproperties key is left out entirely when no custom properties are set, rather
        // than written as null.
        if (customProperties != null) jsonObject.put("customproperties", customProperties)
        return jsonObject
    }

    override fun size(): Int {
       // Size is counted in characters of the JSON text, so each call rebuilds the whole object.
       return (asJSON().toString().length)
    }

    override fun type(): AppticsEngagementType {
        return AppticsEngagementType.EVENT
    }
}

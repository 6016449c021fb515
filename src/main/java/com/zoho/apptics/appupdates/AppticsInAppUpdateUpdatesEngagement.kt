/*
 * Holds one update-popup engagement event and serializes it to JSON for the core engagement
 * pipeline. The edge and network fields are mutable and keep their defaults ("", -1, 0) unless the
 * caller sets them before serialization.
 */
package com.zoho.apptics.appupdates

import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.AppticsEngagementType
import org.json.JSONObject

class AppticsInAppUpdateUpdatesEngagement(
    private val action: String,
    private val sessionStartTime: Long,
    private val triggeredTime: Long,
    private val updateId: String,
) : AppticsEngagement{
    var edge = ""
    var networkStatus = -1
    var networkBandwidth = 0

    override fun asJSON(): JSONObject? {
       // A blank action yields no JSON, so size() then reports 0.
       if(action.isBlank()) return null
        return JSONObject().apply {
            put("action", action)
            put("sessionstarttime", sessionStartTime)
            put("triggeredtime", triggeredTime)
            put("updateid", updateId)
            put("edge", edge)
            put("networkstatus", networkStatus)
            put("networkbandwidth", networkBandwidth)
        }
    }

    override fun size(): Int {
        // Size is the character length of the serialized JSON, rebuilt on every call.
        return asJSON()?.toString()?.length ?: 0
    }

    override fun type(): AppticsEngagementType {
        return AppticsEngagementType.APP_UPDATES_POPUP
    }
}

/*
 * Holds one app session's device readings and, once both its start and end times are set, turns
 * them into a JSON object with fixed lowercase keys. Its size is the length of that JSON text, and
 * it reports itself as a session engagement.
 */
package com.zoho.apptics.analytics.internal.session

import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.AppticsEngagementType
import org.json.JSONObject

data class Session(val startTime:Long, val batteryIn:Int): AppticsEngagement {
    /**
     * Stays 0 until the tracker closes the session, and while it is 0 asJSON returns null.
     */
    var endTime: Long = 0
    var networkStatus = -1
    var networkBandwidth = 0
    var orientation = -1
    var edge = ""
    var ram = ""
    var rom = ""
    var serviceProvider = ""
    var batteryOut = -1
    var isFirstSession: Boolean = false

    override fun asJSON(): JSONObject? {
        // Both times must be nonzero: a session with startTime 1700 and endTime 0 yields null.
        return if (startTime != 0L && endTime != 0L) {
            val jsonObj = JSONObject()
            jsonObj.put("firstsession", isFirstSession)
            jsonObj.put("starttime", startTime)
            jsonObj.put("endtime", endTime)
            jsonObj.put("networkstatus", networkStatus)
            jsonObj.put("networkbandwidth", networkBandwidth)
            jsonObj.put("orientation", orientation)
            jsonObj.put("edge", edge)
            jsonObj.put("ram", ram)
            jsonObj.put("rom", rom)
            jsonObj.put("serviceprovider", serviceProvider)
            jsonObj.put("batteryin", batteryIn)
            jsonObj.put("batteryout", batteryOut)
            jsonObj
        }else{
            null
        }
    }

    override fun size(): Int {
        val jsonObject =  this.asJSON()
        // Size is counted in characters of the JSON string, so an unfinished session counts as 0.
        return jsonObject?.toString()?.length?:0
    }

    override fun type(): AppticsEngagementType {
      return AppticsEngagementType.SESSION
    }
}

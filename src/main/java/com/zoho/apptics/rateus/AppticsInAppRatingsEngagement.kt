/*
 * Holds one rate-us popup engagement: the criteria, source, action and session start given at
 * construction, plus device context fields set afterwards with defaults until then. All of these
 * are written into a flat JSON object whose string length serves as the size.
 */
package com.zoho.apptics.rateus

import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.AppticsEngagementType
import org.json.JSONObject

internal data class AppticsInAppRatingsEngagement(
    val criteriaId:Long = 0,
    val popupAction:Int,
    val popupSource:Int,
    val sessionStartTime:Long
) : AppticsEngagement{

    var screenName:String = ""
    var networkStatus:Int = -1
    var networkBandwidth:Int = 0
    var serviceProvider:String = ""
    var orientation:Int = 0
    var battery:Int = -1
    var ram:String = ""

    override fun asJSON(): JSONObject {
        val json = JSONObject()
        json.put("criteriaid",criteriaId)
        json.put("popupsource",popupSource)
        json.put("popupaction",popupAction)
        json.put("sessionstarttime",sessionStartTime)
        json.put("screen",screenName)
        json.put("networkstatus",networkStatus)
        json.put("networkbandwidth",networkBandwidth)
        json.put("serviceprovider",serviceProvider)
        json.put("orientation",orientation)
        json.put("battery",battery)
        json.put("ram",ram)

        return json
    }

    /**
     * The size is recomputed by rebuilding the JSON on every call, so it grows with the screen,
     * provider and ram string lengths.
     */
    override fun size(): Int {
        return asJSON().toString().length
    }

    override fun type(): AppticsEngagementType = AppticsEngagementType.RATE_US

}

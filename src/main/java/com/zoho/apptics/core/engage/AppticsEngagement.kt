package com.zoho.apptics.core.engage

import org.json.JSONObject

/**
 * Holds base structure for Engagements
 * All other engagements must extend with AppticsEngagement
 * */
interface AppticsEngagement {
    /**
     * Every engagement supplies its JSON form, size and type, so all engagements are handled
     * through these three.
     */
    fun asJSON(): JSONObject?
    fun size(): Int
    fun type(): AppticsEngagementType
}

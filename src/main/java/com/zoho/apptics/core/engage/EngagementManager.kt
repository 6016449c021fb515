/*
 * Contract for handling engagements: processing single events and in-memory batches, syncing
 * stored ones, flushing, and checking whether stored data exists.
 */
package com.zoho.apptics.core.engage

import org.json.JSONObject

interface EngagementManager {
    fun processEngagement(engagement: AppticsEngagement)
    fun segregateCustomEventProperty(customProperties: JSONObject): JSONObject
    @Throws
    suspend fun processInMemEngagements()
    @Throws
    suspend fun syncEngagements(onlyLastSession: Boolean = false)
    suspend fun flush()
    suspend fun isEngagementDataAvailable(): Boolean
}

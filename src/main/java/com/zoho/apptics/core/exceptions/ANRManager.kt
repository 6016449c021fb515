/*
 * Contract for recording ANR stats JSON with a timestamp and syncing them.
 */
package com.zoho.apptics.core.exceptions

import org.json.JSONException
import org.json.JSONObject

interface ANRManager {

    fun recordANR(anrStatsJSONObject: JSONObject,  timestamp: Long)

    @Throws(JSONException::class)
    suspend fun syncANR()
}

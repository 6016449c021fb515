/*
 * Contract for the remote-config module: a session cache of params and conditions, cold and hot
 * JSON fetches, preferences and a context.
 */
package com.zoho.apptics.remoteconfig

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONObject

interface RemoteConfigModule {
    var sessionCache: Pair<HashMap<String, RemoteConfigParam>, HashMap<String, RemoteConfigCondition>>?
    suspend fun coldFetchConfigs():JSONObject?
    suspend fun hotFetchConfigs():JSONObject?
    fun getRCPref(): SharedPreferences
    val context: Context
}

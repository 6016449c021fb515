/*
 * Fetches a fresh bearer token from the server on the IO dispatcher. fetchToken builds a JSON body
 * from the app version id and aaid, and callFetchTokenApi encodes and sends it through
 * AppticsNetwork. fetchToken then returns the response's token string on success, or null
 * otherwise.
 */
package com.zoho.apptics.core.jwt

import android.content.Context

import com.zoho.apptics.core.aaId
import com.zoho.apptics.core.appVersionId
import com.zoho.apptics.core.apId
import com.zoho.apptics.core.getJwtEncodedPayloadString
import com.zoho.apptics.core.mapId
import com.zoho.apptics.core.featureFlags.FeatureFlags
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

class FreshTokenGenerator(
    private val context: Context,
    private val featureFlag: FeatureFlags,
    private val appticsNetwork: AppticsNetwork
) {

    suspend fun fetchToken() = withContext(Dispatchers.IO) {
        val requestBody = JSONObject()
            .apply {
                put("appversionid", context.appVersionId)
                put("aaid", context.aaId)
            }

        val response = callFetchTokenApi(requestBody)
        // A response that is not a success becomes null, so callers get a missing token instead of
        // an exception.
        if (response.isSuccess) {
            val responseBody = response.dataJson
            // optString does not throw when the token key is missing, so a success response
            // without it still yields a non-null string.
            val token = responseBody.optString("token")

            token
        } else {
            null
        }
    }

    // Any failure while building or sending the request yields the generic failure response.
    private suspend fun callFetchTokenApi(requestBody: JSONObject): AppticsResponse {
        val response = runCatching {
            // The serialized request JSON is wrapped as a JWT-encoded payload and sent together
            // with the map and ap ids.
            val jwtEncodedPayload = context.getJwtEncodedPayloadString(requestBody.toString())
            AppticsHttpService.getBearerToken(context.mapId, context.apId, jwtEncodedPayload).let { tokenInfo ->
                appticsNetwork.callWith(appticsRequest = tokenInfo)
            }
        }.getOrNull()
        return response ?: AppticsResponse.apiFailureResponse()
    }
}

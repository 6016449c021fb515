/*
 * Builds a token-refresh request from the stored JWT info and the device and user state, sends it
 * to the bearer-token endpoint and passes the reply to a response closure. refreshToken drives the
 * flow: it builds the body, clears authToken and hands jwtInfo to safeDbCall, then calls the API.
 * On INVALID_DATA (after marking numeric user IDs) or REFRESH_TOKEN_EXPIRED it makes one more call
 * with a rebuilt body. The body holds either device info or a re-encrypted session token, chosen
 * from the current authToken. Network and database work runs on Dispatchers.IO.
 */
package com.zoho.apptics.core.jwt

import android.content.Context
import android.util.Base64
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.featureFlags.FeatureFlags
import com.zoho.apptics.core.aaId
import com.zoho.apptics.core.appVersionId
import com.zoho.apptics.core.apId
import com.zoho.apptics.core.getJwtEncodedPayloadString
import com.zoho.apptics.core.mapId
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.rsaDecrypt
import com.zoho.apptics.core.rsaEncrypt
import com.zoho.apptics.core.safeDbCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import kotlin.text.Charsets

/**
 * The database wrapper is internal rather than private, so code outside this class in the module
 * can reach it.
 */
internal class TokenRefresher(
    private val context: Context,
    internal val appticsDB: AppticsDBWrapper,
    private val featureFlags: FeatureFlags,
    private val appticsNetwork: AppticsNetwork
) {
    suspend fun refreshToken(jwtInfo: AppticsJwtInfo): String? {
        return withContext(Dispatchers.IO) {
            // The body is built before authToken is cleared, so this first request can still carry
            // the old token's sessionToken.
            val requestBody = getRefreshTokenRequestBody(jwtInfo) ?: return@withContext null
            // With authToken now empty, every rebuilt body below takes the device-info branch of
            // getRefreshTokenRequestBody.
            jwtInfo.authToken = ""
            safeDbCall(
                appticsDB,
                TokenRefresherRefreshTokenClosure2x1(jwtInfo)
            )
            val apiCall = callFetchTokenApi(requestBody)
            // If no user ID gets marked here, control falls past the expired check and the
            // original response is processed.
            if (apiCall.statusCode == AppticsResponse.StatusCodes.INVALID_DATA) {
                var anyUserMarked = false
                val list = jwtInfo.mappedUserIds
                for (userId in list) {
                    try {
                        // Here toLong only acts as a filter: "12345" parses and gets marked, while
                        // "abc" throws and is skipped by the empty catch.
                        userId.toLong()
                        AppticsCoreGraph.appticsUserManager.markUserIdAsObtainedFromOldSDK(userId)
                        anyUserMarked = true
                    } catch (e: Exception) {
                    }
                }
                if (anyUserMarked) {
                    // In the device-info branch the rebuilt body leaves out users whose
                    // isFromOldSDK flag is set.
                    val newBody = getRefreshTokenRequestBody(jwtInfo) ?: return@withContext null
                    val newApiCall = callFetchTokenApi(newBody)
                    return@withContext processResponse(newApiCall, jwtInfo)
                }
            }
            // On an expired refresh token, one retry is made and its response is processed instead
            // of the first one; there is no further retry.
            if (apiCall.statusCode == AppticsResponse.StatusCodes.REFRESH_TOKEN_EXPIRED) {
                val newBody = getRefreshTokenRequestBody(jwtInfo) ?: return@withContext null
                val newApiCall = callFetchTokenApi(newBody)
                return@withContext processResponse(newApiCall, jwtInfo)
            }
            return@withContext processResponse(apiCall, jwtInfo)
        }
    }

    /**
     * Passes this instance to the closure so it can reach the class's members while handling the
     * response.
     */
    suspend fun processResponse(response: AppticsResponse, jwtInfo: AppticsJwtInfo): String? {
        return withContext(Dispatchers.IO, TokenRefresherProcessResponseClosure2(response, jwtInfo, this))
    }

    /**
     * Returns null if any step throws, because of runCatching, or if a needed database lookup
     * returns null. Either result ends refreshToken with null.
     */
    suspend fun getRefreshTokenRequestBody(jwtInfo: AppticsJwtInfo): JSONObject? {
        return withContext(Dispatchers.IO) {
            runCatching {
                val requestJSON = JSONObject()
                requestJSON.put("appversionid", context.appVersionId)
                requestJSON.put("aaid", context.aaId)
                if (jwtInfo.authToken == "") {
                    //This means request payload will have only device info
                    safeDbCall(appticsDB, TokenRefresherGetRefreshTokenRequestBodyDeviceInfoClosure2x1x1x1(jwtInfo)) ?: return@withContext null
                    val uuid = safeDbCall(appticsDB, TokenRefresherGetRefreshTokenRequestBodyDeviceInfoRegisteredInAppticsClosure2x1x1x1())
                        ?: return@withContext null
                    requestJSON.put("uuid", context.rsaEncrypt(uuid))
                    // For anonymous users, deviceid carries mappedIdForRefresh and the mapped
                    // device ID moves to anondeviceid.
                    if (jwtInfo.isAnonymous) {
                        requestJSON.put("deviceid", jwtInfo.mappedIdForRefresh)
                        requestJSON.put("anondeviceid", jwtInfo.mappedDeviceId)
                        requestJSON.put("time", jwtInfo.anonymousIdTime)
                    } else {
                        requestJSON.put("deviceid", jwtInfo.mappedDeviceId)
                        if (jwtInfo.mappedUserIds.isNotEmpty()) {
                            val userIdsJSONArray = JSONArray()
                            for (userId in jwtInfo.mappedUserIds) {
                                val zohoUser = AppticsCoreGraph.appticsUserManager.getUserWithAppticsId(userId)
                                // Users that cannot be found, or that are flagged as coming from
                                // the old SDK, are left out. If all are left out, the userids key
                                // is omitted.
                                if (zohoUser != null && !zohoUser.isFromOldSDK) {
                                    userIdsJSONArray.put(userId)
                                }
                            }
                            if (userIdsJSONArray.length() > 0) {
                                requestJSON.put("userids", userIdsJSONArray)
                            }
                        }
                    }
                } else {
                    // Takes the second dot-separated segment of the JWT, which is its payload, and
                    // decodes it from Base64 into JSON. A malformed token throws here, and the
                    // caught exception makes the result null.
                    val authTokenJSONObject = JSONObject(String(Base64.decode(jwtInfo.authToken.split(".")[1], Base64.DEFAULT), Charsets.UTF_8))
                    val sessionToken = authTokenJSONObject.getString("sessionToken")
                    val sessionTokenRSADecryptedWithDeviceKey = context.rsaDecrypt(sessionToken)

                    // If the device key cannot decrypt the session token, the body falls back to
                    // the same device-info payload used for an empty authToken.
                    if (sessionTokenRSADecryptedWithDeviceKey == null) {
                        //This means request payload will have only device info
                        safeDbCall(appticsDB, TokenRefresherGetRefreshTokenRequestBodyDeviceInfoClosure2x1x1x2(jwtInfo)) ?: return@withContext null
                        val uuid = safeDbCall(appticsDB, TokenRefresherGetRefreshTokenRequestBodyDeviceInfoRegisteredInAppticsClosure2x1x1x2()) ?: return@withContext null
                        requestJSON.put("uuid", context.rsaEncrypt(uuid))
                        if (jwtInfo.isAnonymous) {
                            requestJSON.put("deviceid", jwtInfo.mappedIdForRefresh)
                            requestJSON.put("anondeviceid", jwtInfo.mappedDeviceId)
                            requestJSON.put("time", jwtInfo.anonymousIdTime)
                        } else {
                            requestJSON.put("deviceid", jwtInfo.mappedDeviceId)
                            if (jwtInfo.mappedUserIds.isNotEmpty()) {
                                val userIdsJSONArray = JSONArray()
                                for (userId in jwtInfo.mappedUserIds) {
                                    val zohoUser = AppticsCoreGraph.appticsUserManager.getUserWithAppticsId(userId)
                                    if (zohoUser != null && !zohoUser.isFromOldSDK) {
                                        userIdsJSONArray.put(userId)
                                    }
                                }
                                if (userIdsJSONArray.length() > 0) {
                                    requestJSON.put("userids", userIdsJSONArray)
                                }
                            }
                        }
                    } else {
                        // The session token is decrypted with the device key and encrypted again
                        // for the request.
                        requestJSON.put("sessionToken", context.rsaEncrypt(sessionTokenRSADecryptedWithDeviceKey))
                        if (jwtInfo.isAnonymous) {
                            requestJSON.put("deviceid", jwtInfo.mappedIdForRefresh)
                            requestJSON.put("anondeviceid", jwtInfo.mappedDeviceId)
                            requestJSON.put("time", jwtInfo.anonymousIdTime)
                        } else {
                            requestJSON.put("deviceid", jwtInfo.mappedDeviceId)
                            if (jwtInfo.mappedUserIds.isNotEmpty()) {
                                val userIdsJSONArray = JSONArray()
                                // Unlike the device-info branches, this branch sends every mapped
                                // user ID without checking the user manager.
                                for (userId in jwtInfo.mappedUserIds) {
                                    userIdsJSONArray.put(userId)
                                }
                                requestJSON.put("userids", userIdsJSONArray)
                            }
                        }
                    }
                }
                return@runCatching requestJSON
            }.getOrNull()
        }
    }

    /**
     * Callers always get a response: an exception or a null result from the network call turns
     * into apiFailureResponse. This method does not switch dispatcher itself; it relies on being
     * called from refreshToken's IO context.
     */
    private suspend fun callFetchTokenApi(requestBody: JSONObject) : AppticsResponse{
        return runCatching {
            val mapId = context.mapId
            val apId = context.apId
            return@runCatching appticsNetwork.callWith(appticsRequest = AppticsHttpService.getBearerToken(mapId, apId, context.getJwtEncodedPayloadString(requestBody.toString())))
        }.getOrNull() ?: AppticsResponse.apiFailureResponse()
    }
}

/*
 * Runs a caller-supplied network call with a bearer token and the device and optional user records
 * picked by row id, on the IO dispatcher. The lambda receives the network client, the token, the
 * device info and the user info, and its response becomes the result. makeNetworkRequestWithAuth
 * first syncs the device and, when a user row is given, the user; it then gets a token and retries
 * once if the session token has expired. makeRequestWithAuthUsingPreFetchedValues skips syncing
 * and forces a token refresh up front. Lookup or token failures return apiFailureResponse, and a
 * failed sync returns that sync's own response.
 */
package com.zoho.apptics.core.network

import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.jwt.AppticsJwtManager
import com.zoho.apptics.core.user.AppticsUserInfo
import com.zoho.apptics.core.user.AppticsUserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppticsAuthProtocolImpl(
    private val appticsNetwork: AppticsNetwork,
    private val appticsJwtManager: AppticsJwtManager,
    private val appticsDeviceManager: AppticsDeviceManager,
    private val appticsUserManager: AppticsUserManager,
) : AppticsAuthProtocol {

    override suspend fun makeRequestWithAuthUsingPreFetchedValues(
        deviceRowId: Int,
        userRowId: Int,
        networkRequest: suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse,
    ): AppticsResponse {
        return withContext(Dispatchers.IO) {
            val sanitizedDeviceInfo = appticsDeviceManager.getDeviceInfoWithId(deviceRowId)
            // This path has no fallback: a missing or incomplete stored device ends the request,
            // unlike makeNetworkRequestWithAuth, which switches to the current device info.
            if (sanitizedDeviceInfo == null || !isValidDevice(sanitizedDeviceInfo)) {
                return@withContext AppticsResponse.apiFailureResponse()
            }

            val userInfo = if (userRowId == -1) null else appticsUserManager.getUserWithRowId(userRowId)
            // With userRowId -1, userInfo is null and both checks are false, so the request goes
            // on. A lookup that returns null also passes with a null user. Example: orgId "x" with
            // a blank appticsOrgId fails.
            if ((userInfo?.appticsUserId?.isEmpty() == true)
                || !userInfo?.orgId.isNullOrBlank() && (userInfo?.appticsOrgId?.isBlank() == true)
            ) {
                // User has no AppticsUserId, or its org id has no Apptics org id mapped
                return@withContext AppticsResponse.apiFailureResponse()
            }

            // Device-only requests use the anonymous id as the token subject, and user requests
            // use the device id. The other method applies the same rule.
            val aboutId = if (userRowId == -1) sanitizedDeviceInfo.anonymousId else sanitizedDeviceInfo.deviceId
            val token = appticsJwtManager.getBearerToken(aboutId, doRefresh = true)
                ?: return@withContext AppticsResponse.apiFailureResponse()
            networkRequest(appticsNetwork, token, sanitizedDeviceInfo, userInfo)
        }
    }

    /**
     * A value of -1 marks an id that is not resolved yet. All five fields must be set for the
     * stored device to be used.
     */
    private fun isValidDevice(sanitizedDeviceInfo: AppticsDeviceInfo) =
        sanitizedDeviceInfo.modelId != -1L
                && sanitizedDeviceInfo.osVersionId != -1L
                && sanitizedDeviceInfo.deviceId.isNotEmpty()
                && sanitizedDeviceInfo.timeZoneId != -1L
                && sanitizedDeviceInfo.deviceTypeId != -1L

    override suspend fun makeNetworkRequestWithAuth(
        deviceRowId: Int,
        userRowId: Int,
        networkRequest: suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse
    ): AppticsResponse {
        return withContext(Dispatchers.IO) {
            var sanitizedDeviceInfo: AppticsDeviceInfo =
                appticsDeviceManager.getDeviceInfoWithId(deviceRowId)
                    ?: return@withContext AppticsResponse.apiFailureResponse()
            // Sync device info if not yet done for this device
            val deviceSyncResponse = appticsDeviceManager.syncDeviceWithRetry()
            if (!deviceSyncResponse.isSuccess) {
                // The failed sync response is passed back as is, so the caller sees its status
                // code instead of a generic failure.
                return@withContext deviceSyncResponse
            }

            var userInfo: AppticsUserInfo? = null
            if (userRowId != -1) {
                //Sync user info if not yet done for this user
                val userSyncResponse = appticsUserManager.syncUserWithRetry(userRowId)
                if (!userSyncResponse.isSuccess) {
                    return@withContext userSyncResponse
                }
                userInfo = appticsUserManager.getUserWithRowId(rowId = userRowId)
            }

            // This value is needed even when the stored device is valid. If it is null, an
            // IllegalStateException is thrown instead of a failure response being returned.
            val currentDeviceInfo = appticsDeviceManager.getCurrentDeviceInfo()
                ?: error("Apptics current device info is null.")

            /*
            * If the stored device info is not valid, fall back to the current device info
            * for generating the bearer token and making the request.*/
            if (!isValidDevice(sanitizedDeviceInfo)) {
                sanitizedDeviceInfo = currentDeviceInfo
            }

            // A device whose meta JSON cannot be built is rejected before any token is fetched.
            if (sanitizedDeviceInfo.asMetaJson() == null) {
                return@withContext AppticsResponse.apiFailureResponse()
            }

            // The first attempt takes the token without a forced refresh. A refresh happens only
            // after an expired-session status.
            val oauthToken = appticsJwtManager.getBearerToken(
                if (userRowId == -1) sanitizedDeviceInfo.anonymousId else sanitizedDeviceInfo.deviceId
            ) ?: return@withContext AppticsResponse.apiFailureResponse()
            // Make actual network request
            val response =
                networkRequest(appticsNetwork, oauthToken, sanitizedDeviceInfo, userInfo)
            if (response.isSuccess) {
                return@withContext response
            } else if (response.statusCode == AppticsResponse.StatusCodes.SESSION_TOKEN_EXPIRED) {
                // Only one retry is made. The second response is returned whether it succeeds or
                // not, and a null refreshed token gives a failure response.
                val newAuthToken = appticsJwtManager.getBearerToken(
                    if (userRowId == -1) sanitizedDeviceInfo.anonymousId else sanitizedDeviceInfo.deviceId,
                    doRefresh = true
                ) ?: return@withContext AppticsResponse.apiFailureResponse()
                return@withContext networkRequest(
                    appticsNetwork,
                    newAuthToken,
                    sanitizedDeviceInfo,
                    userInfo
                )
            } else {
                return@withContext response
            }
        }
    }

}

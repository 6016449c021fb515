/*
 * Keeps the app's users in the local database and registers them with the server. addUser creates
 * or updates a user row, makes it current, and stores its row id in currentUserRowId. It then
 * calls syncUserWithRetry, which runs syncUser under a mutex and retries once with a forced JWT
 * refresh when the session token has expired. syncUser skips users that are already registered.
 * Otherwise it posts a JWT-encoded body with the RSA-encrypted user id, then saves the returned
 * ids and token. Database access goes through safeDbCall closures, most of it on Dispatchers.IO.
 */
package com.zoho.apptics.core.user

import android.content.Context
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.jwt.AppticsJwtManager
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.appVersionId
import com.zoho.apptics.core.getJwtEncodedPayloadString
import com.zoho.apptics.core.isConnected
import com.zoho.apptics.core.rsaEncrypt
import com.zoho.apptics.core.safeDbCall
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class AppticsUserManagerImpl(
    private val context: Context,
    private val appticsNetwork: AppticsNetwork,
    private val appticsDB: AppticsDBWrapper,
    private val appticsJwtManager: AppticsJwtManager,
    private val appticsDeviceManager: AppticsDeviceManager,
) : AppticsUserManager {


    /**
     * Lets only one sync run at a time, so concurrent callers cannot register the same row twice
     * or interleave updateUserPrivilege calls.
     */
    private val userMutex = Mutex()

    /**
     * Row id of the current user, or -1 when there is none; init, removeUser and addUser all write
     * it.
     */
    override var currentUserRowId = AtomicInteger(-1)

    override fun init() {
        // init returns at once, so reads made before this lookup finishes still see -1.
        CoroutineScope(Dispatchers.IO).launch {
            currentUserRowId.set(getCurrentUser()?.rowId ?: -1)
        }
    }


    override suspend fun getCurrentUser(): AppticsUserInfo? {
        return withContext(Dispatchers.IO) {
            appticsDB.safeDbCall(AppticsUserManagerImplGetCurrentUserClosure2x1())
        }
    }


    override suspend fun removeUser(userId: String) {
        withContext(Dispatchers.IO) {
            // An unknown userId ends here with nothing changed, and a user that is not current is
            // also left untouched.
            val userInfo = appticsDB.safeDbCall(AppticsUserManagerImplRemoveUserUserInfoClosure2x1(userId)) ?: return@withContext
            if (userInfo.isCurrent) {
                //Update instance wide current user row id.
                userInfo.isCurrent = false
                currentUserRowId.set(-1)
                appticsDB.safeDbCall(AppticsUserManagerImplRemoveUserClosure2x1(userInfo))
            }
        }
    }

    override suspend fun markUserIdAsObtainedFromOldSDK(appticsUserId: String) {
        withContext(Dispatchers.IO) {
            // Setting isFromOldSDK makes syncUser register the user again even when appticsUserId
            // is already set.
            val userInfo = appticsDB.safeDbCall(AppticsUserManagerImplMarkUserIdAsObtainedFromOldSDKUserInfoClosure2x1(appticsUserId)) ?: return@withContext
            userInfo.isFromOldSDK = true
            appticsDB.safeDbCall(AppticsUserManagerImplMarkUserIdAsObtainedFromOldSDKClosure2x1(userInfo))
        }
    }

    override suspend fun addUser(userId: String, orgId: String?) {
        withContext(Dispatchers.IO) {
            val userInfo = appticsDB.safeDbCall(AppticsUserManagerImplAddUserUserInfoClosure2x1(userId))
            if (userInfo == null) {
                //Create user entry since user is being logged for first time
                val appVersionCode = context.appVersionId
                // For a new row this method never sets currentUserRowId itself; the closures
                // receive the manager and userId instead.
                AppticsUserInfo(userId, appVersionCode, true).let {
                    // A blank orgId is handled like null: the user is stored without an
                    // organization.
                    if(!orgId.isNullOrBlank()) {
                        it.orgId = orgId
                        appticsDB.safeDbCall(AppticsUserManagerImplAddUserClosure2x6(it, this@AppticsUserManagerImpl, userId))
                    } else {
                        appticsDB.safeDbCall(AppticsUserManagerImplAddUserClosure2x7(it, this@AppticsUserManagerImpl, userId))
                    }
                }
            } else {
                //If the user is not being logged for first time
                when {
                    // Stored orgId "A" with a new orgId "B" sets orgId to "B" and clears
                    // appticsOrgId, so syncUser registers again to fetch the new customergroupid.
                    // A new orgId equal to "A" writes nothing.
                    orgId != null -> {
                        if (userInfo.orgId.isBlank()) {
                            userInfo.orgId = orgId
                            appticsDB.safeDbCall(AppticsUserManagerImplAddUserClosure2x1(userInfo))
                        } else {
                            if(userInfo.orgId != orgId) {
                                userInfo.orgId = orgId
                                userInfo.appticsOrgId = ""
                                appticsDB.safeDbCall(AppticsUserManagerImplAddUserClosure2x2(userInfo))
                            }
                        }
                    }
                    // A null orgId for a user stored with an organization clears both org fields.
                    userInfo.orgId.isNotBlank() -> {
                        userInfo.orgId = ""
                        userInfo.appticsOrgId = ""
                        appticsDB.safeDbCall(AppticsUserManagerImplAddUserClosure2x3(userInfo))
                    }
                }
                // Both branches end with the user marked current and its rowId published before
                // the row is written back.
                if (userInfo.isCurrent) {
                    currentUserRowId.set(userInfo.rowId)
                    appticsDB.safeDbCall(AppticsUserManagerImplAddUserClosure2x4(userInfo))
                } else {
                    userInfo.let {
                        it.isCurrent = true
                        currentUserRowId.set(it.rowId)
                        appticsDB.safeDbCall(AppticsUserManagerImplAddUserClosure2x5(it))
                    }
                }
            }
            // Syncs whatever row currentUserRowId holds when this line runs.
            syncUserWithRetry(currentUserRowId.get())
        }
    }

    /**
     * Unlike the methods above, these lookups don't switch to Dispatchers.IO themselves and run on
     * the caller's context.
     */
    override suspend fun getUserWithId(id: String): AppticsUserInfo? {
        return appticsDB.safeDbCall(AppticsUserManagerImplGetUserWithIdClosure2(id))
    }

    override suspend fun getUserWithAppticsId(appticsId: String): AppticsUserInfo? {
        return appticsDB.safeDbCall(AppticsUserManagerImplGetUserWithAppticsIdClosure2(appticsId))
    }

    override suspend fun getUserWithRowId(rowId: Int): AppticsUserInfo? {
        return appticsDB.safeDbCall(AppticsUserManagerImplGetUserWithRowIdClosure2(rowId))
    }

    override suspend fun syncUserWithRetry(userRowId: Int): AppticsResponse {
        return withContext(Dispatchers.IO) {
            userMutex.withLock {
                var response = syncUser(userRowId)
                // Retries only once; the second response is returned whatever its status.
                if (response.statusCode == AppticsResponse.StatusCodes.SESSION_TOKEN_EXPIRED) {
                    response = syncUser(userRowId, true)
                }
                response
            }
        }
    }


    private suspend fun syncUser(userRowId: Int, forceJwtRefresh: Boolean = false): AppticsResponse {
        return withContext(Dispatchers.IO) {
            val userInfo =
                getUserWithRowId(userRowId) ?: return@withContext AppticsResponse.apiFailureResponse()
            // Sync is skipped when the user has a server id, no pending organization id and is not
            // from the old SDK. For example, appticsUserId "u1" with a blank orgId skips, but
            // orgId "A" with a blank appticsOrgId still syncs.
            if (userInfo.appticsUserId.isNotEmpty() && (userInfo.orgId.isBlank() || userInfo.appticsOrgId.isNotBlank()) && !userInfo.isFromOldSDK) {
                return@withContext AppticsResponse.dummySuccessResponse()
            }
            if (!context.isConnected()) {
                return@withContext AppticsResponse.apiFailureResponse()
            }
            // A missing device or an empty deviceId yields a dummy success, so the caller sees no
            // failure and no retry happens.
            val deviceInfo =
                appticsDeviceManager.getCurrentDeviceInfo() ?: return@withContext AppticsResponse.dummySuccessResponse()

            if (deviceInfo.deviceId.length <= 0) {
                return@withContext AppticsResponse.dummySuccessResponse()
            }

            // forceJwtRefresh is true only on the retry after an expired session token.
            val bearerToken = appticsJwtManager.getBearerToken(deviceInfo.deviceId, forceJwtRefresh)
                ?: return@withContext AppticsResponse.apiFailureResponse()

            val bodyJson = JSONObject()
            bodyJson.put("status", 1)
            bodyJson.put("appversionid", userInfo.appVersionId)
            if(userInfo.orgId.isNotBlank()) {
                bodyJson.put("organizationid", userInfo.orgId)
            }
            // Any exception from encoding, encryption or the network call becomes
            // apiFailureResponse.
            val response = kotlin.runCatching {
                val jwt = context.getJwtEncodedPayloadString(bodyJson.toString())

                // The endpoint is chosen by whether an organization id is set; the body carries
                // organizationid only in that case.
                val call = if(userInfo.orgId.isBlank()) {
                    AppticsHttpService.registerUser(
                        "Bearer $bearerToken",
                        deviceInfo.appticsMapId,
                        deviceInfo.appticsApid,
                        context.rsaEncrypt(userInfo.userId),
                        deviceInfo.deviceId,
                        requestBody = jwt
                    )
                } else {
                    AppticsHttpService.registerUserWithOrgId(
                        "Bearer $bearerToken",
                        deviceInfo.appticsMapId,
                        deviceInfo.appticsApid,
                        context.rsaEncrypt(userInfo.userId),
                        deviceInfo.deviceId,
                        requestBody = jwt
                    )
                }
                appticsNetwork.callWith(appticsRequest = call)
            }.getOrNull() ?: return@withContext AppticsResponse.apiFailureResponse()
            // Failures are returned unchanged so syncUserWithRetry can detect
            // SESSION_TOKEN_EXPIRED.
            if (!response.isSuccess) {
                return@withContext response
            }

            val appticsUserId = response.dataJson.getString("userid")
            userInfo.appticsUserId = appticsUserId
            // Clearing the flag stops the old-SDK case of the check above from forcing another
            // registration.
            userInfo.isFromOldSDK = false

            // Falls back to the bearer token used for this request when the response carries no
            // new token.
            val token = if (response.dataJson.has("token")) {
                response.dataJson.getString("token")
            } else {
                bearerToken
            }
            if(response.dataJson.has("customergroupid")) {
                userInfo.appticsOrgId = response.dataJson.getString("customergroupid")
            }

            // The privilege update runs before the row is saved, using the server's userid and the
            // chosen token.
            appticsJwtManager.updateUserPrivilege(deviceInfo.deviceId, userInfo.appticsUserId, token)
            appticsDB.safeDbCall(AppticsUserManagerImplSyncUserClosure2x1(userInfo))
            response
        }
    }
}

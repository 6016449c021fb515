/*
 * Keeps device JWTs in the Apptics database through jwtDao, with each DAO access wrapped in
 * safeDbCall. addOrUpdateToken inserts or updates the row for a device id. updateUserPrivilege
 * attaches a user id and a new token, but only to non-anonymous rows. getBearerToken reads the
 * row, then returns the stored token, fetches a fresh one from FreshTokenGenerator, or refreshes
 * it through TokenRefresher.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.safeDbCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class AppticsJwtManagerImpl(
    private val appticsDB: AppticsDBWrapper,
    private val freshTokenGenerator: FreshTokenGenerator,
    private val tokenRefresher: TokenRefresher
) : AppticsJwtManager {
    /**
     * Only getBearerToken takes this lock, so on this instance one caller at a time reads, fetches
     * or refreshes a token; the write methods do not wait on it.
     */
    private val mutex = Mutex()

    override suspend fun getJWTforDeviceId(deviceId: String): AppticsJwtInfo? {
        return appticsDB.safeDbCall { jwtDao.getJwtInfo(deviceId) }
    }

    override suspend fun addOrUpdateToken(
        mappedDeviceId: String,
        token: String,
        fetchedTime: Long,
        mappedIdForRefreshing: String,
        anonymousIdTime:Long
    ) {
        withContext(Dispatchers.IO) {
            val jwtInfo = appticsDB.safeDbCall { jwtDao.getJwtInfo(mappedDeviceId) }
            // For a new row, the fourth constructor argument is true only when
            // mappedIdForRefreshing is empty.
            if (jwtInfo == null) {
                appticsDB.safeDbCall {
                    jwtDao.insert(
                        AppticsJwtInfo(mappedDeviceId, token, fetchedTime, mappedIdForRefreshing.isNotEmpty()).apply {
                            mappedIdForRefresh = mappedIdForRefreshing
                            this.anonymousIdTime = anonymousIdTime
                        }
                    )
                }
                return@withContext
            }
            jwtInfo.apply {
                authToken = token
                fetchedTimeInMillis = fetchedTime
                // On update, the token and fetch time are always overwritten, while a zero
                // anonymousIdTime or an empty mappedIdForRefreshing keeps the stored value.
                if (anonymousIdTime != 0L){
                    jwtInfo.anonymousIdTime = anonymousIdTime
                }
                if (mappedIdForRefreshing.isNotEmpty()) {
                    jwtInfo.mappedIdForRefresh = mappedIdForRefreshing
                }
            }
            appticsDB.safeDbCall { jwtDao.update(jwtInfo) }
        }
    }

    override suspend fun updateUserPrivilege(
        appticsDeviceId: String,
        appticsUserId: String,
        token: String,
    ) {
        withContext(Dispatchers.IO) {
            val jwtInfo = appticsDB.safeDbCall { jwtDao.getJwtInfo(appticsDeviceId) } ?: return@withContext
            // Anonymous rows never receive user ids or a replacement token here.
            if (jwtInfo.isAnonymous) return@withContext
            jwtInfo.apply {
                mappedUserIds.add(appticsUserId)
                authToken = token
            }
            appticsDB.safeDbCall { jwtDao.update(jwtInfo) }
        }
    }

    override suspend fun getBearerToken(
        deviceId: String,
        doRefresh: Boolean,
        dontFetchFromNetwork:Boolean
    ): String? {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                val appticsJwtInfo = appticsDB.safeDbCall { jwtDao.getJwtInfo(deviceId) }

                // With no stored row, a freshly fetched token is returned without being saved
                // here, and an empty result becomes null.
                if (appticsJwtInfo == null) {
                    if (dontFetchFromNetwork) return@withContext null
                    val token = freshTokenGenerator.fetchToken()
                    if (!token.isNullOrEmpty()) {
                        return@withContext token
                    }
                    return@withContext null
                }

                // A stored token is reused for up to one hour after it was fetched.
                val validityExpired = getCurrentTime() - appticsJwtInfo.fetchedTimeInMillis >= 1 * 60 * 60 * 1000

                // For example, a token fetched 1,800,000 ms ago is returned unless doRefresh is
                // set, while at 3,600,000 ms it counts as expired.
                if (!validityExpired && !doRefresh) {
                    return@withContext appticsJwtInfo.authToken
                }

                // A stale or refresh-requested token is not returned as a fallback when network
                // use is off.
                if (dontFetchFromNetwork) return@withContext null

                // The refreshed token is passed back as is, and an empty result becomes null.
                val token = tokenRefresher.refreshToken(appticsJwtInfo)
                if (!token.isNullOrEmpty()) {
                    return@withContext token
                }
                return@withContext null
            }
        }
    }

}

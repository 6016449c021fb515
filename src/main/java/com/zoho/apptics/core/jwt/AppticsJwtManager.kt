/*
 * Declares suspend operations for reading, storing and refreshing JWTs keyed by device id, so
 * callers must invoke them from a coroutine.
 */
package com.zoho.apptics.core.jwt

internal interface AppticsJwtManager {

    suspend fun getJWTforDeviceId(deviceId: String): AppticsJwtInfo?

    suspend fun addOrUpdateToken(
        mappedDeviceId: String,
        token: String,
        fetchedTime: Long,
        mappedIdForRefreshing: String = "",
        anonymousIdTime: Long = 0L
    )

    suspend fun updateUserPrivilege(
        appticsDeviceId: String,
        appticsUserId: String,
        token: String
    )

    /**
     * Both flags default to false, and the nullable result means callers must handle getting no
     * token.
     */
    suspend fun getBearerToken(
        deviceId: String,
        doRefresh: Boolean = false,
        dontFetchFromNetwork: Boolean = false
    ): String?

}

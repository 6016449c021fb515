/*
 * Turns a token-refresh response into a token string. A failed response gives null. Otherwise the
 * anonymous or regular token field is read, and a non-empty token is saved to the JWT record.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.safeDbCall
import kotlinx.coroutines.CoroutineScope

internal class TokenRefresherProcessResponseClosure2(
    private val response: AppticsResponse,
    private val jwtInfo: AppticsJwtInfo,
    private val refresher: TokenRefresher
) : suspend (CoroutineScope) -> String? {

    override suspend fun invoke(scope: CoroutineScope): String? {
        if (!response.isSuccess) {
            return null
        }
        // optString returns an empty string for a missing key, so token is never null here.
        val token = if (jwtInfo.isAnonymous()) {
            response.dataJson.optString("anon_token")
        } else {
            response.dataJson.optString("token")
        }

        // Only a non-empty token is stored with its fetch time
        if (token.isNotEmpty()) {
            jwtInfo.fetchedTimeInMillis = getCurrentTime()
            jwtInfo.authToken = token
            // jwtInfo is changed before the write so the stored row carries the new token and
            // fetch time.
            refresher.appticsDB.safeDbCall {
                jwtDao.update(jwtInfo)
            }
        }
        // An empty token comes back as an empty string, not null.
        return token
    }
}

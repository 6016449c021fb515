/*
 * Saves the given JWT record to the database through jwtDao.update.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.AppticsDB

internal class TokenRefresherRefreshTokenClosure2x1(
    private val jwtInfo: AppticsJwtInfo
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        db.jwtDao.update(jwtInfo)
    }
}

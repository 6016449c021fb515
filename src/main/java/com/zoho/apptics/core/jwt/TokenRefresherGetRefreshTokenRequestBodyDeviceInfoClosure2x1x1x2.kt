/*
 * Resolves a JWT record to its device info row, or null when deviceDao has none.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.device.AppticsDeviceInfo

internal class TokenRefresherGetRefreshTokenRequestBodyDeviceInfoClosure2x1x1x2(
    private val jwtInfo: AppticsJwtInfo
) : suspend (AppticsDB) -> AppticsDeviceInfo? {

    override suspend fun invoke(db: AppticsDB): AppticsDeviceInfo? {
        // The id passed depends on isAnonymous(): mappedIdForRefresh if true, mappedDeviceId if
        // false.
        return db.deviceDao.getDeviceInfoWithAppticsDeviceId(
            if (jwtInfo.isAnonymous()) jwtInfo.mappedIdForRefresh else jwtInfo.mappedDeviceId
        )
    }
}

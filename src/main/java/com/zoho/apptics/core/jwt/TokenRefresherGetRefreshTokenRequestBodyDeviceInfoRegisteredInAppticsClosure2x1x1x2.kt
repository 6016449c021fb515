/*
 * Returns deviceDao's UUID for the last synced device, or null when none is found.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.AppticsDB

internal class TokenRefresherGetRefreshTokenRequestBodyDeviceInfoRegisteredInAppticsClosure2x1x1x2 :
    suspend (AppticsDB) -> String? {

    override suspend fun invoke(db: AppticsDB): String? {
        return db.deviceDao.getUuidForLastSyncedDevice()
    }
}

/*
 * Unlike the device wrappers around it, this one targets userDao: invoking it with an AppticsDB
 * inserts the captured migrated user and returns that Long.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.user.AppticsUserInfo

internal class AppticsDeviceManagerImplMigrateFromOldSDKClosure2x2(
    private val migratedUser: AppticsUserInfo
) : suspend (AppticsDB) -> Long {
    override suspend fun invoke(db: AppticsDB): Long =
        db.userDao.insert(migratedUser)
}

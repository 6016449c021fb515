/*
 * Reads the user row whose appticsId equals the captured value from the given database, or null if
 * none matches.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplMarkUserIdAsObtainedFromOldSDKUserInfoClosure2x1(
    private val appticsUserId: String
) : suspend (AppticsDB) -> AppticsUserInfo? {
    override suspend fun invoke(db: AppticsDB): AppticsUserInfo? {
        return db.userDao.getUserWithAppticsId(appticsUserId)
    }
}

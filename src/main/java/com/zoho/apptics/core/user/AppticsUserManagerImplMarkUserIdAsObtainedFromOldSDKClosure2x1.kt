/*
 * Saves the captured user through a Room update, which finds its row by primary key and changes
 * nothing when none matches.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplMarkUserIdAsObtainedFromOldSDKClosure2x1(
    private val userInfo: AppticsUserInfo
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.userDao.update(userInfo)
    }
}

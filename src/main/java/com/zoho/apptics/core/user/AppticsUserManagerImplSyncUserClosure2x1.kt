/*
 * Overwrites the stored row for the captured user with its current field values, found by primary
 * key.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplSyncUserClosure2x1(
    private val userInfo: AppticsUserInfo
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.userDao.update(userInfo)
    }
}

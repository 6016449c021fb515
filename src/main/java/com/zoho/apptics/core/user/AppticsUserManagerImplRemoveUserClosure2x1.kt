/*
 * Writes the captured user's current field values into its existing row, which a Room update finds
 * by primary key.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplRemoveUserClosure2x1(
    private val userInfo: AppticsUserInfo
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.userDao.update(userInfo)
    }
}

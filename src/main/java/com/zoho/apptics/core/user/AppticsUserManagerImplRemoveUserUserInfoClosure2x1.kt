/*
 * Looks up the user whose userID equals the captured string, returning null if no row matches.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplRemoveUserUserInfoClosure2x1(
    private val userId: String
) : suspend (AppticsDB) -> AppticsUserInfo? {
    override suspend fun invoke(db: AppticsDB): AppticsUserInfo? {
        return db.userDao.getUserWithId(userId)
    }
}

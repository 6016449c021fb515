/*
 * Looks up the user whose userID column equals the captured id, returning null when no row
 * matches.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplGetUserWithIdClosure2(
    private val id: String
) : suspend (AppticsDB) -> AppticsUserInfo? {
    override suspend fun invoke(db: AppticsDB): AppticsUserInfo? {
        return db.userDao.getUserWithId(id)
    }
}

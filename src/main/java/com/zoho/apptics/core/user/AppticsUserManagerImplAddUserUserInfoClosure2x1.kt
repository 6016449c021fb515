/*
 * Fetches a user from the database by the captured id, returning the DAO's nullable result as is.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplAddUserUserInfoClosure2x1(
    private val userId: String
) : suspend (AppticsDB) -> AppticsUserInfo? {

    override suspend fun invoke(db: AppticsDB): AppticsUserInfo? =
        db.getUserDao().getUserWithId(userId)
}

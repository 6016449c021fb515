/*
 * Updates the stored user record and then the current-user state by its id, returning the DAO via
 * apply.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplAddUserClosure2x5(
    private val userInfo: AppticsUserInfo
) : suspend (AppticsDB) -> UserDao {

    override suspend fun invoke(db: AppticsDB): UserDao =
        db.getUserDao().apply {
            update(userInfo)
            updateCurrentUserState(userInfo.userId)
        }
}

/*
 * Holds a whole user record, but invoking it passes only that record's id to the DAO's
 * current-user-state update.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplAddUserClosure2x4(
    private val userInfo: AppticsUserInfo
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        db.getUserDao().updateCurrentUserState(userInfo.userId)
    }
}

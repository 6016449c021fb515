/*
 * When invoked with the database, sends the user record it was built with to the DAO's update.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplAddUserClosure2x3(
    private val userInfo: AppticsUserInfo
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        db.getUserDao().update(userInfo)
    }
}

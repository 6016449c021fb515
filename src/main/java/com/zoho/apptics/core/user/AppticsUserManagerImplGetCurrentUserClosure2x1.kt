/*
 * Stateless action that asks the user DAO for the current user, possibly null.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplGetCurrentUserClosure2x1 : suspend (AppticsDB) -> AppticsUserInfo? {

    override suspend fun invoke(db: AppticsDB): AppticsUserInfo? =
        db.getUserDao().getCurrentUser()
}

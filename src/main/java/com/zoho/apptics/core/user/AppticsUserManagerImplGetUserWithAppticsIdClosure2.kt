/*
 * Looks up the user whose appticsId equals the captured id in the given database, returning null
 * when no row matches.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplGetUserWithAppticsIdClosure2(
    private val appticsId: String
) : suspend (AppticsDB) -> AppticsUserInfo? {
    override suspend fun invoke(db: AppticsDB): AppticsUserInfo? {
        return db.userDao.getUserWithAppticsId(appticsId)
    }
}

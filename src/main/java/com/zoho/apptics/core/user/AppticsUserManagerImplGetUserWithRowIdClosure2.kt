/*
 * Fetches the user whose rowID equals the captured integer, or null when no row has that rowID.
 */
package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

internal class AppticsUserManagerImplGetUserWithRowIdClosure2(
    private val rowId: Int
) : suspend (AppticsDB) -> AppticsUserInfo? {
    override suspend fun invoke(db: AppticsDB): AppticsUserInfo? {
        return db.userDao.getUserWithRowId(rowId)
    }
}

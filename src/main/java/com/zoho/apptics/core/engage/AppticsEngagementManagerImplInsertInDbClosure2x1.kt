/*
 * Suspend callback that inserts the single captured EngagementStats row through the database's
 * engagement DAO.
 */
package com.zoho.apptics.core.engage

import com.zoho.apptics.core.AppticsDB

internal class AppticsEngagementManagerImplInsertInDbClosure2x1(
    private val engagementStats: EngagementStats
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        db.engagementDao.insert(engagementStats)
    }
}

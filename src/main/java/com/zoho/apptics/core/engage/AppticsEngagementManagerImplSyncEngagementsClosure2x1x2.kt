/*
 * Re-reads from the database the row matching the rowId of the engagement held in the atomic
 * reference, or returns null when the reference is empty.
 */
package com.zoho.apptics.core.engage

import com.zoho.apptics.core.AppticsDB

import java.util.concurrent.atomic.AtomicReference

internal class AppticsEngagementManagerImplSyncEngagementsClosure2x1x2(
    private val engagementStats: AtomicReference<EngagementStats?>
) : suspend (AppticsDB) -> EngagementStats? {

    override suspend fun invoke(db: AppticsDB) : EngagementStats? {
        return engagementStats.get()?.let { db.engagementDao.fetchEngagement(rowId = it.rowId) }
    }
}

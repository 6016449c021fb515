/*
 * Suspend callback that fetches one engagement row, or null when the table is empty.
 */
package com.zoho.apptics.core.engage

import com.zoho.apptics.core.AppticsDB

internal class AppticsEngagementManagerImplSyncEngagementsEngagementStatsClosure2x1x1 : suspend (AppticsDB) -> EngagementStats? {

    override suspend fun invoke(db: AppticsDB) = db.engagementDao.fetchEngagement()
}

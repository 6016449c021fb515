/*
 * Suspend callback that prunes the engagement table before syncing.
 */
package com.zoho.apptics.core.engage

import com.zoho.apptics.core.AppticsDB

import java.util.Calendar

internal class AppticsEngagementManagerImplSyncEngagementsClosure2x1x1(
    private val cal: Calendar,
    private val engagementManager: AppticsEngagementManagerImpl
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        with(db.engagementDao){
            // Drops rows older than the calendar's time first, then rows whose failure count
            // exceeds the manager's threshold.
            deleteOlderData(cal.timeInMillis)
            deleteWithSyncFailedThreshold(threshold = engagementManager.maxEngagementFailureThreshold)
        }
    }
}

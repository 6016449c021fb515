/*
 * Updates the sync-failed counter of the processed ANR rows through the DAO, then logs the row ids
 * at debug level; the sync step deletes ANRs against a failure threshold.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class ANRManagerImplUpdateANRResponseWithDBClosure3(
    private val processedRows: ArrayList<Int>
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        db.getANRDao().updateSyncFailedCounter(processedRows)
        DebugLogger.debug("AppticsCrashTracker - Sync failed counter called. Crash process rows: $processedRows")
    }
}

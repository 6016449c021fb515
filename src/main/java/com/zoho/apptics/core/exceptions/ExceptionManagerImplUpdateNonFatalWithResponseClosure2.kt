/*
 * Settles one non-fatal upload by its response. On success the sent non-fatal rows are deleted; on
 * failure they are kept and their sync-failure counters go up. It receives the database when
 * invoked as a suspend function.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.network.AppticsResponse

internal class ExceptionManagerImplUpdateNonFatalWithResponseClosure2(
    private val response: AppticsResponse,
    private val processedRows: ArrayList<Int>
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        if (response.isSuccess) {
            db.nonFatalDao.deleteNonFatals(processedRows)
            DebugLogger.debug("AppticsCrashTracker - Sent Non fatal have been cleared.")
        } else {
            // Nothing is removed here, so the same rows can be picked up and sent again later.
            db.nonFatalDao.updateSyncFailedCounter(processedRows)
            DebugLogger.debug("AppticsCrashTracker - Sync failed counter called. Non fatal process rows: $processedRows")
        }
    }
}

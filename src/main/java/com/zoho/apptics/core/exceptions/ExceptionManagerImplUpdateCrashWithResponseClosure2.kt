/*
 * Applies the server's answer for one crash upload to the stored rows. Run as a suspend function
 * against the database with the ids that were sent: on success it deletes those crash rows, and
 * otherwise it raises their sync-failure count.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.network.AppticsResponse

internal class ExceptionManagerImplUpdateCrashWithResponseClosure2(
    private val response: AppticsResponse,
    private val processedRows: ArrayList<Int>
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        if(response.isSuccess) {
            db.crashDao.deleteCrashes(processedRows)
            DebugLogger.debug("AppticsCrashTracker - Sent crashes have been cleared.")
        }
        else {
            // The rows stay stored for another attempt, and each one's failure counter goes up by
            // one.
            db.crashDao.updateSyncFailedCounter(processedRows)
            DebugLogger.debug("AppticsCrashTracker - Sync failed counter called. Crash process rows: $processedRows")
        }
    }
}

/*
 * Deletes the ANR rows whose ids are in the processed list through the DAO, then writes a debug
 * log saying they were cleared.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class ANRManagerImplUpdateANRResponseWithDBClosure2(
    private val processedRows: ArrayList<Int>
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        db.getANRDao().deleteANR(processedRows)
        DebugLogger.debug("AppticsCrashTracker - Sent ANRs have been cleared.")
    }
}

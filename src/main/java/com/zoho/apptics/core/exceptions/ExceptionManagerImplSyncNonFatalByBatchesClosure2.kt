package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB
import java.util.Calendar

/**
 * Removes non fatals that failed to sync too often or are older than [cal], then returns the non fatal DAO.
 */
internal class ExceptionManagerImplSyncNonFatalByBatchesClosure2(
    private val exceptionManager: ExceptionManagerImpl,
    private val cal: Calendar
) : suspend (AppticsDB) -> NonFatalDao {

    override suspend fun invoke(db: AppticsDB): NonFatalDao {
        val nonFatalDao = db.nonFatalDao
        nonFatalDao.deleteNonFatalsWithSyncFailedThresold(exceptionManager.syncFailedThreshold)
        // The cleanup must finish before the DAO is returned, so later batch reads see only non
        // fatals under the failure threshold and newer than the cutoff.
        nonFatalDao.deleteOlderNonFatals(cal.timeInMillis)
        // The "7 days" in this message is fixed text and is not taken from [cal].
        DebugLogger.debug("AppticsCrashTracker - Removed the old non fatal that are either greater than ${exceptionManager.syncFailedThreshold} or older than 7 days.")
        return nonFatalDao
    }
}

package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB
import java.util.Calendar

/**
 * Removes crashes that failed to sync too often or are older than [cal], then returns the crash DAO.
 */
internal class ExceptionManagerImplSyncCrashesByBatchesClosure2(
    private val exceptionManager: ExceptionManagerImpl,
    private val cal: Calendar
) : suspend (AppticsDB) -> CrashDao {

    override suspend fun invoke(db: AppticsDB): CrashDao {
        val crashDao = db.crashDao
        crashDao.deleteCrashesWithSyncFailedThresold(exceptionManager.syncFailedThreshold)
        // Both deletes run before the DAO is handed back, so any batch read from it afterwards
        // never includes rows past the failure threshold or older than the cutoff.
        crashDao.deleteOlderCrash(cal.timeInMillis)
        // The "7 days" in this message is fixed text; the real cutoff is whatever time [cal]
        // holds.
        DebugLogger.debug("AppticsCrashTracker - Removed the old crashes that are either greater than ${exceptionManager.syncFailedThreshold} or older than 7 days.")
        return crashDao
    }
}

package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB
import java.util.concurrent.atomic.AtomicReference

/**
 * Loads the crash following the current one in the same group, or null when there is no current crash.
 */
internal class ExceptionManagerImplSyncCrashesByBatchesClosure3x1(
    private val nextCrash: AtomicReference<CrashStats?>,
    private val crashGroup: ExceptionGroups
) : suspend (AppticsDB) -> CrashStats? {

    override suspend fun invoke(db: AppticsDB): CrashStats? {
        // The row id of the crash last sent is passed as the lower bound, so each call moves one
        // step forward within the group; a null reference ends the walk without a query.
        return nextCrash.get()?.let { db.crashDao.getCrash(crashGroup.deviceRowId, crashGroup.userRowId, it.rowId) }
    }
}

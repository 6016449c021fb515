/*
 * Wraps one crash lookup as a suspend function of the database, keyed by the group's device and
 * user row ids.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

/**
 * Loads the first crash of the given group.
 */
internal class ExceptionManagerImplSyncCrashesByBatchesNextCrashClosure3x1(
    private val crashGroup: ExceptionGroups
) : suspend (AppticsDB) -> CrashStats? {

    override suspend fun invoke(db: AppticsDB): CrashStats? {
        // Passes row id 0 where the sibling closure passes the current crash's row id.
        return db.crashDao.getCrash(crashGroup.deviceRowId, crashGroup.userRowId, 0)
    }
}

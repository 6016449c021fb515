package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

/**
 * Loads the first non fatal of the given group.
 */
internal class ExceptionManagerImplSyncNonFatalByBatchesNextNonFatalClosure3x1(
    private val nonFatalGroup: ExceptionGroups
) : suspend (AppticsDB) -> NonFatalStats? {

    override suspend fun invoke(db: AppticsDB): NonFatalStats? {
        // Passing row id 0 starts at the beginning of the group and returns its first non fatal,
        // or null if the group is empty.
        return db.nonFatalDao.getNonFatal(nonFatalGroup.deviceRowId, nonFatalGroup.userRowId, 0)
    }
}

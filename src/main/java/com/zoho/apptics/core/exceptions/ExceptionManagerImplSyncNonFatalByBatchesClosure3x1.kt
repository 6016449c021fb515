package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB
import java.util.concurrent.atomic.AtomicReference

/**
 * Loads the non fatal following the current one in the same group, or null when there is no current one.
 */
internal class ExceptionManagerImplSyncNonFatalByBatchesClosure3x1(
    private val nextNonFatal: AtomicReference<NonFatalStats?>,
    private val nonFatalGroup: ExceptionGroups
) : suspend (AppticsDB) -> NonFatalStats? {

    override suspend fun invoke(db: AppticsDB): NonFatalStats? {
        // The current non fatal's row id marks where to resume in the group; when the reference
        // holds null, null is returned and the database is not read.
        return nextNonFatal.get()?.let { db.nonFatalDao.getNonFatal(nonFatalGroup.deviceRowId, nonFatalGroup.userRowId, it.rowId) }
    }
}

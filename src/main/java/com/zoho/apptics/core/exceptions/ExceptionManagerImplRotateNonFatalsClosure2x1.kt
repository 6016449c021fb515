/*
 * Cuts the stored non-fatal rows of the manager's current session down to the manager's
 * per-session limit, by reading that session's row ids and deleting the leading surplus.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

internal class ExceptionManagerImplRotateNonFatalsClosure2x1(
    private val exceptionManager: ExceptionManagerImpl
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.getNonFatalDao().getNonFatalRowIdsForSessionId(exceptionManager.nonFatalSessionId).let {
            // Example: with a limit of 5 and 7 ids, removeCount is 2 and the first two ids are
            // deleted; at exactly 5, an empty list is passed to the delete.
            if (it.size < exceptionManager.maxNonFatalPerSession) return@let
            // Drops the oldest rows of the session beyond the per-session limit.
            val removeCount = it.size - exceptionManager.maxNonFatalPerSession
            db.getNonFatalDao().deleteOlderNonFatal(it.subList(0, removeCount))
        }
    }
}

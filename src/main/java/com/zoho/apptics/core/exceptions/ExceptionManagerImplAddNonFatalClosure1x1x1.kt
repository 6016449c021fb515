/*
 * Inserts the held non-fatal record through the non-fatal DAO when run against the database, then
 * writes a debug log line.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class ExceptionManagerImplAddNonFatalClosure1x1x1(
    private val nonFatal: NonFatalStats
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.getNonFatalDao().insert(nonFatal)
        DebugLogger.debug("AppticsCrashTracker - The non fatal stats have been inserted into the database.")
    }
}

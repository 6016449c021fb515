/*
 * Reports how many crash rows the database holds by returning the crash DAO's count.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

internal class ExceptionManagerImplIsExceptionDataAvailableClosure2 : suspend (AppticsDB) -> Int {
    override suspend fun invoke(db: AppticsDB): Int {
        return db.getCrashDao().count()
    }
}

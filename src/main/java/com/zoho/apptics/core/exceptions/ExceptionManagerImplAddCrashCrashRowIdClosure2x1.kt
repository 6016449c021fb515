/*
 * Inserts the held crash record through the crash DAO and returns the new row id narrowed to Int.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

internal class ExceptionManagerImplAddCrashCrashRowIdClosure2x1(
    private val crash: CrashStats
) : suspend (AppticsDB) -> Int {
    override suspend fun invoke(db: AppticsDB): Int {
        val rowId = db.getCrashDao().insert(crash)
        return rowId.toInt()
    }
}

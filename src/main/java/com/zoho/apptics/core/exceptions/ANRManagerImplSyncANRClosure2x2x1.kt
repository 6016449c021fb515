/*
 * Queries the DAO with the group's device and user row ids and the row id of the record currently
 * held in the shared reference.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

import java.util.concurrent.atomic.AtomicReference

// Fetches the ANR of the group that follows the current one.
internal class ANRManagerImplSyncANRClosure2x2x1(
    private val nextANR: AtomicReference<ANRStats?>,
    private val anrGroup: ANRGroups
) : suspend (AppticsDB) -> ANRStats? {

    override suspend fun invoke(db: AppticsDB): ANRStats? {
        val nextANRStat = nextANR.get()
        // An empty reference yields null without a query.
        if (nextANRStat == null) {
            return null
        }
        return db.getANRDao().getANR(anrGroup.deviceRowId, anrGroup.userRowId, nextANRStat.rowId)
    }
}

/*
 * Queries the ANR DAO with the group's device and user row ids and a row id of zero, and the
 * result may be null.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

// Fetches the first ANR of the group.
internal class ANRManagerImplSyncANRNextANRClosure2x2x1(
    private val anrGroup: ANRGroups
) : suspend (AppticsDB) -> ANRStats? {

    override suspend fun invoke(db: AppticsDB): ANRStats? {
        return db.getANRDao().getANR(anrGroup.deviceRowId, anrGroup.userRowId, 0)
    }
}

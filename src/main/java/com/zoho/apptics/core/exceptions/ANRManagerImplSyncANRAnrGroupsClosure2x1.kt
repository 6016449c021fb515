/*
 * Reads every stored ANR group from the database through the ANR DAO and returns the list.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

internal class ANRManagerImplSyncANRAnrGroupsClosure2x1 : suspend (AppticsDB) -> List<ANRGroups> {

    override suspend fun invoke(db: AppticsDB): List<ANRGroups> {
        return db.getANRDao().getANRGroups()
    }
}

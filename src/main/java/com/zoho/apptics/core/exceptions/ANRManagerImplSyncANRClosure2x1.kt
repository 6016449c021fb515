package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

import java.util.Calendar

// Drops ANRs that failed to sync too often or are older than the given date.
internal class ANRManagerImplSyncANRClosure2x1(
    private val anrManager: ANRManagerImpl,
    private val date: Calendar
) : suspend (AppticsDB) -> ANRDao {

    override suspend fun invoke(db: AppticsDB): ANRDao {
        val anrDao = db.getANRDao()
        // Pruning happens before the DAO is handed back, so the sync that follows never reads rows
        // dropped here.
        anrDao.deleteANRWithSyncFailedThreshold(anrManager.syncFailedThreshold)
        anrDao.deleteOldANR(date.timeInMillis)
        return anrDao
    }
}

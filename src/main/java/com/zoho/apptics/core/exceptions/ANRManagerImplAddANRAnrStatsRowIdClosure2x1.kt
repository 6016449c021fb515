package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

// Inserts the ANR stats and yields the new row id.
internal class ANRManagerImplAddANRAnrStatsRowIdClosure2x1(
    private val anrStats: ANRStats
) : suspend (AppticsDB) -> Int {

    override suspend fun invoke(db: AppticsDB): Int {
        // The DAO returns the new row id as a Long; toInt keeps only the low 32 bits, so an id
        // above Int.MAX_VALUE would wrap.
        return db.getANRDao().insert(anrStats).toInt()
    }
}

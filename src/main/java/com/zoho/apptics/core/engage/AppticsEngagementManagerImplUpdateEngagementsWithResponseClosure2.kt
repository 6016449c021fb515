/*
 * Applies a sync result to one stored engagement row: a successful response removes the row, while
 * any other response increments its sync_failed count so threshold pruning can later drop it.
 */
package com.zoho.apptics.core.engage

import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.network.AppticsResponse

internal class AppticsEngagementManagerImplUpdateEngagementsWithResponseClosure2(
    private val appticsResponse: AppticsResponse,
    private val engagementRowId: Int
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        if (appticsResponse.isSuccess){
            //Delete synced engagement
            db.engagementDao.deleteEngagement(rowId = engagementRowId)
        }else{
            //Bump up failure counter
            db.engagementDao.updateSyncFailedCounter(rowId = engagementRowId)
        }
    }
}

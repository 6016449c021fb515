/*
 * Same removal as the Closure2 variant, but it logs before deleting, so the debug message appears
 * even if the delete call throws.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSyncAttachmentsViaServiceClosure4(private val feedbackEntity: FeedbackEntity) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        DebugLogger.debug("Removed FeedbackEntity. All attachments have been synced or are empty.")
        db.feedbackDao.delete(feedbackEntity)
    }
}

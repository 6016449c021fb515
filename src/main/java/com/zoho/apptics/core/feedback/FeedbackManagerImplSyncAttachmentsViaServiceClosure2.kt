/*
 * When invoked with the database, deletes the captured feedback row, then logs a debug message
 * saying its attachments were all synced or empty.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSyncAttachmentsViaServiceClosure2(private val feedbackEntity: FeedbackEntity) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.feedbackDao.delete(feedbackEntity)
        DebugLogger.debug("Removed FeedbackEntity. All attachments have been synced or are empty.")
    }
}

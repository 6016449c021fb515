/*
 * Logs a debug line, then deletes the captured feedback row. The message says all attachments were
 * synced or empty, which is true only if the caller checked that first.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSyncAttachmentsClosure3(
    private val feedbackEntity: FeedbackEntity
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        DebugLogger.debug("Removed FeedbackEntity. All attachments have been synced or are empty.")
        db.feedbackDao.delete(feedbackEntity)
    }
}

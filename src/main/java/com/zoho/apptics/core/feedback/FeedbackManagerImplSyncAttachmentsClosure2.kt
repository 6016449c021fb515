/*
 * Runs the attachment DAO's failure-threshold delete for the captured feedback's rowId, leaving
 * the feedback row itself in place.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSyncAttachmentsClosure2(
    private val feedbackEntity: FeedbackEntity
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.attachmentDao.deleteAttachmentsWithFailureThreshold(feedbackEntity.rowId)
    }
}

/*
 * Suspend function object that returns the attachments stored under the captured feedback's rowId,
 * typed as a non-null list of non-null entries.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSyncAttachmentsViaServiceAttachmentsClosure(private val feedbackEntity: FeedbackEntity) : suspend (AppticsDB) -> List<AttachmentEntity> {
    override suspend fun invoke(db: AppticsDB): List<AttachmentEntity> {
        return db.attachmentDao.getAttachments(feedbackEntity.rowId)
    }
}

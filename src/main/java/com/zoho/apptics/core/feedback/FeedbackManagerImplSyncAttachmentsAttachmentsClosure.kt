/*
 * Fetches the attachment rows stored under the captured feedback's rowId and returns the list
 * exactly as the attachment DAO gives it.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSyncAttachmentsAttachmentsClosure(
    private val feedbackEntity: FeedbackEntity
) : suspend (AppticsDB) -> List<AttachmentEntity> {
    override suspend fun invoke(db: AppticsDB): List<AttachmentEntity> {
        return db.attachmentDao.getAttachments(feedbackEntity.rowId)
    }
}

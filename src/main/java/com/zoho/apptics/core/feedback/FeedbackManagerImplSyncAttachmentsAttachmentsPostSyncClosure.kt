/*
 * Suspend function object that returns the attachments stored under the captured feedback's rowId,
 * as a nullable list of nullable entries.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSyncAttachmentsAttachmentsPostSyncClosure(private val feedbackEntity: FeedbackEntity) : suspend (AppticsDB) -> List<AttachmentEntity?>? {
    override suspend fun invoke(db: AppticsDB): List<AttachmentEntity?>? {
        return db.attachmentDao.getAttachments(feedbackEntity.rowId)
    }
}

/*
 * Suspend function object that reads the attachments stored under the captured feedback's rowId;
 * both the returned list and its entries are typed nullable.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSyncAttachmentsViaServiceAttachmentsPostSyncClosure(private val feedbackEntity: FeedbackEntity) : suspend (AppticsDB) -> List<AttachmentEntity?>? {
    override suspend fun invoke(db: AppticsDB): List<AttachmentEntity?>? {
        return db.attachmentDao.getAttachments(feedbackEntity.rowId)
    }
}

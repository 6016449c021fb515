/*
 * When invoked with the database, updates the captured attachment's stored row through the
 * attachment DAO.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSyncAttachmentsViaServiceClosure3x2(private val attachment: AttachmentEntity) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.attachmentDao.update(attachment)
    }
}

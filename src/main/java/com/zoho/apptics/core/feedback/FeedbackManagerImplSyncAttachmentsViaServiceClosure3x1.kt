/*
 * When invoked with the database, deletes the captured attachment's row through the attachment
 * DAO.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSyncAttachmentsViaServiceClosure3x1(private val attachment: AttachmentEntity) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.attachmentDao.delete(attachment)
    }
}

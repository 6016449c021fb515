/*
 * Deletes a single captured attachment row through the attachment DAO, inside one database block.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSyncAttachmentsClosure4x1(
    private val attachment: AttachmentEntity
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.attachmentDao.delete(attachment)
    }
}

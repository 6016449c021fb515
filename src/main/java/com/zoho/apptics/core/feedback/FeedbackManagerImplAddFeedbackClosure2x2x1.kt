/*
 * Inserts a batch of attachment entities through the attachment DAO when invoked with the
 * database.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplAddFeedbackClosure2x2x1(
    private val attachmentEntities: List<AttachmentEntity>
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        // The log is skipped for an empty list, but insertAll is still called with it.
        if (attachmentEntities.isNotEmpty())
            DebugLogger.debug("Attachment entities have been inserted in the database.")
        db.attachmentDao.insertAll(attachmentEntities)
    }
}

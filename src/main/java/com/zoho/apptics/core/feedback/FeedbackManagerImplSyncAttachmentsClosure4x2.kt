package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

/**
 * Logs the captured attachment's syncFailedCounter, then saves it through update. Nothing here
 * changes the counter, so any increase must already be set on the object.
 */
internal class FeedbackManagerImplSyncAttachmentsClosure4x2(
    private val attachment: AttachmentEntity
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        DebugLogger.debug("Threshold counter increase in Attachment. Count: ${attachment.syncFailedCounter}")
        db.attachmentDao.update(attachment)
    }
}

/*
 * Calls clearTable with one feedback row id on the attachment DAO and then on the feedback DAO.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplClearFeedbackClosure1x1(
    private val feedbackRowId: Int
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        // Attachments are cleared before the feedback rows.
        db.attachmentDao.clearTable(feedbackRowId)
        db.feedbackDao.clearTable(feedbackRowId)
        DebugLogger.debug("Feedback and Attachment tables have been cleared from the foreground service.")
    }
}

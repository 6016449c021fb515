/*
 * Deletes the captured feedback row, then runs the attachment DAO's failure-threshold delete keyed
 * by that same feedback's rowId, on one database handle.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSendFeedbackViaWorkManagerClosure2(
    private val feedbackEntity: FeedbackEntity
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.feedbackDao.delete(feedbackEntity)
        db.attachmentDao.deleteAttachmentsWithFailureThreshold(feedbackEntity.rowId)
    }
}

/*
 * Writes a changed feedback entity back through the feedback DAO's update when invoked with the
 * database.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSendFeedbackViaServiceManagerClosure2(
    private val feedbackEntity: FeedbackEntity
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        db.feedbackDao.update(feedbackEntity)
    }
}

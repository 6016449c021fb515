/*
 * Writes the captured feedback entity's current field values back through the feedback DAO's
 * update, inside one database block.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSendFeedbackViaWorkManagerClosure3(
    private val feedbackEntity: FeedbackEntity
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.feedbackDao.update(feedbackEntity)
    }
}

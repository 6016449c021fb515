/*
 * Runs inside a database block and looks up one feedback row by the captured row id; the result is
 * typed nullable, so callers must handle an absent row.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplSendFeedbackViaServiceManagerFeedbackEntityClosure(
    private val feedbackRowId: Int
) : suspend (AppticsDB) -> FeedbackEntity? {
    override suspend fun invoke(db: AppticsDB): FeedbackEntity? = db.feedbackDao.getFeedback(feedbackRowId)
}

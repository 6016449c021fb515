/*
 * Writes one feedback entity through the feedback DAO when invoked, returning the DAO's Long
 * insert result.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

internal class FeedbackManagerImplAddFeedbackClosure2x1(
    private val feedbackEntity: FeedbackEntity
) : suspend (AppticsDB) -> Long {

    override suspend fun invoke(db: AppticsDB): Long {
        DebugLogger.debug("FeedbackEntity: ${feedbackEntity.feedInfoJson}")
        // This is logged before the insert runs, so it appears even if the insert throws.
        DebugLogger.debug("Feedback entity has been inserted in the database.")
        return db.feedbackDao.insert(feedbackEntity)
    }
}

/*
 * A suspend function object that returns the feedback manager's pending feedbacks as a JSON array
 * and ignores the scope it receives.
 */
package com.zoho.apptics.feedback

import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray

internal class AppticsFeedbackGetPendingFeedbacksClosure : suspend (CoroutineScope) -> JSONArray {

    override suspend fun invoke(scope: CoroutineScope): JSONArray {
        return AppticsFeedback.feedbackManager().getPendingFeedbacks()
    }
}

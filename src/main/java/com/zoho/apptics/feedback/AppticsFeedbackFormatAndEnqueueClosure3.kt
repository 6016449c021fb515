/*
 * Saves one prepared feedback record and schedules its upload. The suspend invoke passes the JSON
 * info, user details, the log buffers held at call time and the attachment URI strings to the
 * feedback manager, then hands the returned row ID to addWork.
 */
package com.zoho.apptics.feedback

import com.zoho.apptics.DebugLogger
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

internal class AppticsFeedbackFormatAndEnqueueClosure3(
    private val feedInfo: JSONObject,
    private val userId: String?,
    private val guestMam: String?,
    private val sysLogs: AtomicReference<StringBuilder?>,
    private val diagLogs: AtomicReference<StringBuilder?>,
    private val uris: ArrayList<String>,
    private val isForegroundService: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The row ID goes into the shared field AppticsFeedback.feedbackRowId, which the debug
        // line and addWork then read.
        AppticsFeedback.feedbackRowId = AppticsFeedback.feedbackManager().addFeedback(feedInfo.toString(), userId, guestMam, sysLogs.get(), diagLogs.get(), uris)
        DebugLogger.debug("AppticsFeedback - Feedback Row ID: ${AppticsFeedback.feedbackRowId}")
        AppticsFeedback.addWork(AppticsFeedback.feedbackRowId, isForegroundService)
    }
}

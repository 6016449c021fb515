/*
 * Declares how feedback text, optional user fields, logs, diagnostics and attachment paths are
 * stored, listed, cleared and sent. Stored feedback is addressed by an Int row id, which the
 * WorkManager and service send paths take. The instant send takes the raw fields instead and
 * returns a FeedbackSyncStatus rather than a retry-aware result.
 */
package com.zoho.apptics.core.feedback

import android.content.Context

import androidx.work.ListenableWorker

import java.util.ArrayList

import org.json.JSONArray

interface IZAFeedbackManager {

    fun appticsCoreInitializer(context: Context)

    /**
     * Every field except feedInfo has a default: null, or an empty list for attachments. A caller
     * can therefore pass feedInfo alone.
     */
    suspend fun addFeedback(
        feedInfo: String,
        userId: String? = null,
        guestMam: String? = null,
        logs: StringBuilder? = null,
        diagnostics: StringBuilder? = null,
        attachments: ArrayList<String> = ArrayList<String>()
    ): Int

    suspend fun getPendingFeedbacks(): JSONArray

    fun clearFeedback(feedbackRowId: Int)

    // Used by Worker Manager
    suspend fun sendFeedbackViaWorkManager(feedbackRowId: Int): ListenableWorker.Result

    // Used by Service Manager
    suspend fun sendFeedbackViaServiceManager(feedbackRowId: Int): FeedbackServiceStatus

    // To sync instantly
    suspend fun sendFeedbackInstantlyWithoutRetry(
        feedInfo: String,
        userId: String?,
        guestMam: String?,
        logs: StringBuilder?,
        diagnostics: StringBuilder?,
        attachments: ArrayList<String>
    ): FeedbackSyncStatus
}

/*
 * Uploads one stored feedback row from a WorkManager job: init prepares core before doWork runs,
 * and doWork passes the input row id, defaulting to -1, returning the manager's Result unchanged.
 */
package com.zoho.apptics.feedback

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

internal class SendFeedbackWorker(private val context: Context, private val workerParams: WorkerParameters): CoroutineWorker(context, workerParams) {
    private val feedbackManager by lazy { AppticsFeedback.feedbackManager() }

    init {
        AppticsFeedback.feedbackManager().appticsCoreInitializer(context)
    }

    override suspend fun doWork(): Result {
        return feedbackManager.sendFeedbackViaWorkManager(workerParams.inputData.getInt(AppticsFeedback.FEEDBACK_ROW_ID,-1))
    }
}

/*
 * WorkManager coroutine worker that runs the core sync manager's doSync and then reports success.
 */
package com.zoho.apptics.core

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zoho.apptics.core.di.AppticsCoreGraph

/**
 * The background sync that AppticsModule.scheduleWork enqueues.
 */
class StatsSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * Returns success once doSync returns, so WorkManager does not schedule a retry for that run.
     */
    override suspend fun doWork(): Result {
        AppticsCoreGraph.syncManager.doSync()
        return Result.success()
    }
}

/*
 * Worker that runs SyncManager.startSync only when a context exists and no activity is counted as
 * open, then calls Sync.disable(). It always returns success, so WorkManager never retries it.
 */
package com.zoho.zanalytics;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class SyncWork extends Worker {

    public SyncWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        if (Utils.getContext() != null) {
            if(EngineImpl.getTotalActivityCount() <= 0 ) {
                SyncManager.startSync();
                Sync.disable();
            }
        }
        return ListenableWorker.Result.success();
    }

}

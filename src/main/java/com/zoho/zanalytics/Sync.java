/*
 * Schedules or cancels the background sync job through WorkManager, and does either only when
 * Utils.allowBgSync() is true. Any exception, including one from WorkManager.getInstance() before
 * WorkManager is initialized, is logged rather than thrown.
 */
package com.zoho.zanalytics;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

class Sync
{
    static void enable()
    {
        Utils.printLog("Sync Enabled.");
        try
        {
            if(Utils.allowBgSync()) {
                Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).setRequiresBatteryNotLow(true).build();
                WorkManager workManager = WorkManager.getInstance();
                workManager.cancelUniqueWork("syncWork");
                workManager.cancelAllWorkByTag("syncWorkTag");
                // Runs SyncWork every 12 hours, only while a network is connected and the battery
                // is not low; the tag lets the cancel calls remove this request later.
                PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(SyncWork.class, 12, TimeUnit.HOURS).setConstraints(constraints).addTag("syncWorkTag").build();
                // KEEP leaves any unfinished request already under this unique name in place
                // instead of replacing it.
                workManager.enqueueUniquePeriodicWork("syncWorker", ExistingPeriodicWorkPolicy.KEEP, request);
            }
        }
        catch (Exception exception)
        {
            Utils.printErrorLog(exception);
        }
    }

    static void disable()
    {
        Utils.printLog("Sync Disabled");
        try
        {
            if(Utils.allowBgSync()) {
                WorkManager.getInstance().cancelUniqueWork("syncWork");
                WorkManager.getInstance().cancelAllWorkByTag("syncWorkTag");
            }
        }
        catch (Exception exception)
        {
            Utils.printErrorLog(exception);
        }
    }
}

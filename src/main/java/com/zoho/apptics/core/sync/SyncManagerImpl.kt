/*
 * Runs one sync pass on the IO dispatcher. It fetches module updates first, then pushes
 * engagements, crashes, non-fatals, logs and device tracking state, in that order. It returns
 * false without doing any work when offline. Otherwise it returns true only when no engagement or
 * exception data remains afterwards.
 */
package com.zoho.apptics.core.sync

import android.content.SharedPreferences

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.exceptions.ExceptionManager
import com.zoho.apptics.core.moduleupdates.AppticsModuleUpdates
import com.zoho.apptics.core.remotelogging.RemoteLogsManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SyncManagerImpl(
    private val preferences: SharedPreferences,
    private val deviceTrackingState: AppticsDeviceTrackingState,
    private val exceptionManager: ExceptionManager,
    private val engagementManager: EngagementManager,
    private val logsManager: RemoteLogsManager,
    private val appticsModuleUpdates: AppticsModuleUpdates
) : SyncManager {

    override suspend fun doSync(): Boolean = withContext(Dispatchers.IO){
        // When offline, no network call is attempted, so false here means nothing was synced.
        if(!AppticsModule.isConnected)
            return@withContext false

        appticsModuleUpdates.fetchAndDispatchUpdates()

        engagementManager.syncEngagements()
        exceptionManager.syncCrash()
        exceptionManager.syncNonFatal()
        logsManager.syncLogs()
        deviceTrackingState.syncDeviceTrackingState()

        // Logs and tracking state don't affect the result; for example, leftover non-fatal data
        // alone yields false.
        return@withContext !engagementManager.isEngagementDataAvailable() && !exceptionManager.isExceptionDataAvailable()
    }
}

package com.zoho.apptics.appupdates

import com.zoho.apptics.DebugLogger
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches update data from the network and returns the alert data when an update is available.
 */
internal class AppticsInAppUpdatesColdCheckForUpdateClosure : suspend (CoroutineScope) -> AppticsAppUpdateAlertData? {
    override suspend fun invoke(scope: CoroutineScope): AppticsAppUpdateAlertData? {

        // Unlike the observer, this path neither reads nor writes the cached response.
        val updateResponse = AppticsInAppUpdates.appUpdateModule.getUpdateDataFromNetwork()
        // A missing response and a false or absent hasupdate both return null.
        if (updateResponse != null && updateResponse.optBoolean("hasupdate")) {
            return AppticsInAppUpdates.getUpdateAlertData(updateResponse)
        }
        DebugLogger.debug("AppticsAppUpdate - The app update alert data is currently unavailable.")
        return null
    }
}

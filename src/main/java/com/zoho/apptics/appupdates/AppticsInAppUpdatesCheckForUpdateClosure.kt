package com.zoho.apptics.appupdates

import kotlinx.coroutines.CoroutineScope

/**
 * Fetches the update alert configuration data from the app update module.
 */
internal class AppticsInAppUpdatesCheckForUpdateClosure : suspend (CoroutineScope) -> AppticsAppUpdateAlertData? {
    /**
     * The scope is unused; the result is whatever the module returns, which may be null.
     */
    override suspend fun invoke(scope: CoroutineScope): AppticsAppUpdateAlertData? {
        return AppticsInAppUpdates.appUpdateModule.getAppUpdateModuleConfigData()
    }
}

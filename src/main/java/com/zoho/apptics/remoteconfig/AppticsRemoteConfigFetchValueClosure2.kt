/*
 * Fetches the config JSON through AppticsRemoteConfig using the cold-fetch and offline-fallback
 * flags, then returns the captured parameter's value from it. If no JSON comes back, it returns
 * null without logging.
 */
package com.zoho.apptics.remoteconfig

import com.zoho.apptics.DebugLogger
import kotlinx.coroutines.CoroutineScope

internal class AppticsRemoteConfigFetchValueClosure2(
    private val coldFetch: Boolean,
    private val fallbackWithOfflineValue: Boolean,
    private val paramName: String
) : suspend (CoroutineScope) -> String? {

    override suspend fun invoke(scope: CoroutineScope): String? {
        val json = AppticsRemoteConfig.getConfigs(coldFetch, fallbackWithOfflineValue)

        json?.let {
            DebugLogger.debug("Config JSON: $json")
            return AppticsRemoteConfig.getValueFor(it, paramName)
        } ?: return null
    }
}

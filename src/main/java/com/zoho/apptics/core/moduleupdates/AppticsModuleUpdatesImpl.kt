/*
 * Fetches update payloads for four modules (rating, in-app update, remote config and cross
 * promotion) with device-authenticated requests, and hands them to listeners through a replaying
 * shared flow and three LiveData holders. fetchAndDispatchUpdates is the main path: it checks
 * connectivity, allows one successful fetch a minute, decides whether the stored flag time must be
 * reset, sends the request and passes the result to publishResult. publishResult merges each
 * module's section into a JSON cache kept in SharedPreferences, and falls back to that cache when
 * a section is absent. A single mutex serialises both fetch methods, and an atomic flag stops
 * later failures from replacing published values with nulls.
 */
package com.zoho.apptics.core.moduleupdates

import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.MutableLiveData

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getAppVersionName
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.getDeviceLocale
import com.zoho.apptics.core.isConnected
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsResponse

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

/**
 * The worker dispatcher is a public var, so it can be swapped after construction; only
 * fetchAndDispatchUpdates switches to it.
 */
internal class AppticsModuleUpdatesImpl(
    internal val context: Context,
    private val preferences: SharedPreferences,
    private val appticsDeviceManager: AppticsDeviceManager,
    private val appticsAuthProtocol: AppticsAuthProtocol,
    var workerDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AppticsModuleUpdates {

    /**
     * In-memory time of the last successful dispatch fetch. Zero means none yet in this instance,
     * so the first call always fetches. Unlike flagTime, it is not kept in preferences.
     */
    private var lastFetchedTimeStamp: Long = 0L
    /**
     * Held for the whole network round trip, so the two fetch methods never run their requests at
     * the same time.
     */
    private val updatesMutex = Mutex()
    /**
     * Becomes true after the first publishResult, whether it succeeded or failed. From then on,
     * failures leave earlier published values in place instead of emitting nulls.
     */
    private val properValuesSetStatus = AtomicBoolean(false)

    /**
     * A replay of one lets a collector that subscribes after the fetch still receive the latest
     * rating payload or null.
     */
    override val rateUsResponse = MutableSharedFlow<JSONObject?>(
        replay = 1
    )
    /**
     * These holders are updated with postValue because publishResult runs on the worker
     * dispatcher, not the main thread.
     */
    override val appUpdatesResponse = MutableLiveData<JSONObject?>()
    override val remoteConfigResponse = MutableLiveData<JSONObject?>()
    override val crossPromoResponse = MutableLiveData<JSONObject?>()

    /**
     * Stored under getUpdatesFlagTime, with a default of 0. It is set to the request start time
     * after each successful dispatch. It is forced to 0 whenever the module set, app version or
     * locale no longer matches what was last fetched.
     */
    var flagTime: Long
        get() = preferences.getLong("getUpdatesFlagTime", 0L)
        private set(value) {
            preferences.edit().putLong("getUpdatesFlagTime", value).apply()
        }


    /**
     * One-off fetch that returns a single section without touching the flows, LiveData, cache or
     * throttle. It returns null when offline, when there is no device info, when the request
     * fails, or when the module is anything other than IN_APP_UPDATE or REMOTE_CONFIG.
     */
    override suspend fun fetchUpdatesForModule(module: AppticsModule.Modules): JSONObject? {
        if (!context.isConnected()) {
            return null
        }
        return withContext(Dispatchers.IO) {
            updatesMutex.withLock {
                // Returning from withContext inside withLock still releases the mutex, because
                // withLock unlocks in a finally block.
                val info = appticsDeviceManager.getCurrentDeviceInfo() ?: return@withContext null
                val rowId = info.rowId
                val res = appticsAuthProtocol.makeNetworkRequestWithAuth(
                    rowId,
                    networkRequest = AppticsModuleUpdatesImplFetchUpdatesForModuleResponseClosure2x1x1(
                        this@AppticsModuleUpdatesImpl,
                        module
                    )
                )
                // Here the sections are looked up by literal keys rather than by module.key.
                if (res.isSuccess) {
                    if (module == AppticsModule.Modules.IN_APP_UPDATE && res.dataJson.has("appupdate")) {
                        return@withContext res.dataJson.getJSONObject("appupdate")
                    }
                    if (module == AppticsModule.Modules.REMOTE_CONFIG && res.dataJson.has("remoteconfig")) {
                        return@withContext res.dataJson.getJSONObject("remoteconfig")
                    }
                }
                return@withContext null
            }

        }
    }

    /**
     * The connectivity check runs before the lock is taken, so an offline call returns at once
     * even while another fetch holds the mutex.
     */
    override suspend fun fetchAndDispatchUpdates() {
        if (!context.isConnected()) {
            // If the device is offline before anything was published, nulls are emitted once so
            // observers are not left waiting. After that, offline calls are silent.
            if (!properValuesSetStatus.get()) {
                publishResult(
                    AppticsResponse.apiFailureResponse(),
                    emptyList(),
                    "",
                    0L
                )
            }
            return
        }
        withContext(workerDispatcher) {
            updatesMutex.withLock {
                // Skips the fetch if the last successful one was less than a minute ago.
                if (lastFetchedTimeStamp == 0L || getCurrentTime() - lastFetchedTimeStamp >= 60000L) {
                    // Collects the numeric ids that getModuleId returns for the four modules and
                    // skips any that are null. The list is sent with the request and saved as
                    // updatesFetchedFor.
                    val fetchedModules = arrayListOf(4)
                    AppticsModule.getModuleId(AppticsModule.Modules.IN_APP_RATING)?.let(
                        fetchedModules::add
                    )
                    AppticsModule.getModuleId(AppticsModule.Modules.REMOTE_CONFIG)?.let(
                        fetchedModules::add
                    )
                    AppticsModule.getModuleId(AppticsModule.Modules.IN_APP_UPDATE)?.let(
                        fetchedModules::add
                    )
                    AppticsModule.getModuleId(AppticsModule.Modules.CROSS_PROMOTION)?.let(
                        fetchedModules::add
                    )
                    // Each id is checked against the comma-joined string saved by the last
                    // success, using a substring check. Any id that is not found zeroes flagTime.
                    val lastFetchedForModules = preferences.getString("updatesFetchedFor", "")?:""
                    for (module in fetchedModules) {
                        if (!lastFetchedForModules.contains(module.toString())) {
                            flagTime = 0L
                        }
                    }
                    // A first run has no saved version, so the empty default differs from the app
                    // version and zeroes flagTime.
                    val lastFetchedVersion = preferences.getString("updatesFetchedVersion", "")
                    if (lastFetchedVersion != context.getAppVersionName()) {
                        flagTime = 0L
                    }
                    // A locale set on AppticsModule takes priority over the device locale. For
                    // example, a saved "en" and a current "fr" zeroes flagTime.
                    val currentLang = AppticsModule.locale?.toString() ?: context.getDeviceLocale()
                    val lastFetchedLang = preferences.getString("updatesLang", "")?:""
                    if (lastFetchedLang != currentLang) {
                        flagTime = 0L
                    }
                    // Without device info there is no rowId to authenticate with, so the fetch
                    // stops. If nothing was published yet, observers get nulls.
                    val info = appticsDeviceManager.getCurrentDeviceInfo() ?: run {
                        if (!properValuesSetStatus.get()) {
                            publishResult(
                                AppticsResponse.apiFailureResponse(),
                                emptyList(),
                                "",
                                0L
                            )
                        }
                        return@withContext
                    }
                    // Captured before the request, so flagTime records when the request was sent
                    // rather than when the reply arrived.
                    val requestTimeStamp = getCurrentTime()
                    val response = appticsAuthProtocol.makeNetworkRequestWithAuth(
                        info.rowId,
                        networkRequest = AppticsModuleUpdatesImplFetchAndDispatchUpdatesResponseClosure2x1x1(
                            this@AppticsModuleUpdatesImpl,
                            currentLang,
                            fetchedModules
                        )
                    )
                    // Only a success starts the one-minute window, so a failed call can be retried
                    // at once. Example: after a success at t=100000 ms, a call at t=130000 is
                    // skipped (30000 < 60000), and a call at t=160000 fetches.
                    if (response.isSuccess) {
                        lastFetchedTimeStamp = getCurrentTime()
                    }
                    // Called even on failure; in that case publishResult only acts if nothing was
                    // published before.
                    publishResult(response, fetchedModules, currentLang, requestTimeStamp)
                }
            }
        }
    }

    /**
     * Replaces the module's entry in the cache object in place; the caller writes the cache back
     * to preferences afterwards.
     */
    private fun updatePrevResponse(
        cache: JSONObject,
        module: AppticsModule.Modules,
        resp: JSONObject
    ) {
        cache.remove(module.key)
        cache.put(module.key, resp)
    }

    /**
     * Runs under the mutex when called from fetchAndDispatchUpdates. The early-exit paths there
     * call it without a response from the server.
     */
    private fun publishResult(
        response: AppticsResponse,
        fetchedModules: List<Int>,
        currentLang: String,
        requestTimeStamp: Long
    ) {
        DebugLogger.debug("AppticsModuleUpdate: publishing results")
        if (response.isSuccess) {
            DebugLogger.debug("AppticsModuleUpdate: publishing success response from network")
            // The cache is read before anything is written, so jsonCachedResponse is null on the
            // first success.
            val previousContent = preferences.getString("updatesInfo", null)
            val jsonCachedResponse = previousContent?.let(::JSONObject)

            // If there is no cache yet, the whole response body becomes the cache. If there is
            // one, only the module sections are merged below and saved at the end.
            previousContent ?: preferences.edit()
                .putString("updatesInfo", response.dataJson.toString())
                .apply()
            flagTime = requestTimeStamp
            // Records what this fetch was made for, so the next call can detect a change in
            // modules, locale or app version.
            preferences.edit()
                .putString("updatesFetchedFor", fetchedModules.joinToString(","))
                .putString("updatesLang", currentLang)
                .putString("updatesFetchedVersion", context.getAppVersionName())
                .apply()
            // Top-level settings are applied to AppticsModule only when their key is present; a
            // missing key keeps the previous value.
            if (response.dataJson.has("timezone")) {
                AppticsModule.timeZoneString = response.dataJson.getString("timezone")
            }
            if (response.dataJson.has("versionarchivestatus")) {
                AppticsModule.isCurrentVersionArchived =
                    response.dataJson.getBoolean("versionarchivestatus")
            }
            if (response.dataJson.has("errortracking")) {
                AppticsModule.errorTrackingStatus =
                    response.dataJson.getBoolean("errortracking")
            }
            if (response.dataJson.has("engagementtracking")) {
                AppticsModule.engagementTrackingStatus =
                    response.dataJson.getBoolean("engagementtracking")
            }
            // Each module follows the same order: a fresh section is emitted and merged into the
            // cache; failing that, the cached section is emitted again; failing that, null is
            // emitted.
            if (response.dataJson.has(AppticsModule.Modules.IN_APP_RATING.key)) {
                DebugLogger.debug("AppticsModuleUpdate: rateus key available in response")
                val rateusJson =
                    response.dataJson.getJSONObject(AppticsModule.Modules.IN_APP_RATING.key)
                DebugLogger.debug("AppticsModuleUpdate: ${rateusJson.toString()}")
                val emissionStatus = rateUsResponse.tryEmit(rateusJson)
                DebugLogger.debug("AppticsModuleUpdate: Tried emitting rateus json with result, $emissionStatus")
                jsonCachedResponse?.let { cache ->
                    updatePrevResponse(
                        cache,
                        AppticsModule.Modules.IN_APP_RATING,
                        rateusJson
                    )
                }
            } else {
                DebugLogger.debug("AppticsModuleUpdate: rateus key not found in response")
                // The response has no rating section, so the cached one is emitted if there is
                // one.
                jsonCachedResponse?.let {
                    if (it.has(AppticsModule.Modules.IN_APP_RATING.key)) {
                        DebugLogger.debug("AppticsModuleUpdate: rateus key is available in cached response")
                        val emissionStatus =
                            rateUsResponse.tryEmit(it.getJSONObject(AppticsModule.Modules.IN_APP_RATING.key))
                        DebugLogger.debug("AppticsModuleUpdate: Tried emitting rateus json with result, $emissionStatus")
                    } else {
                        DebugLogger.debug("AppticsModuleUpdate: Emitting null")
                        val emissionStatus = rateUsResponse.tryEmit(null)
                        DebugLogger.debug("AppticsModuleUpdate: Tried emitting rateus json with result, $emissionStatus")
                    }
                } ?: run {
                    DebugLogger.debug("AppticsModuleUpdate: Emitting null")
                    val emissionStatus = rateUsResponse.tryEmit(null)
                    DebugLogger.debug("AppticsModuleUpdate: Tried emitting rateus json with result, $emissionStatus")
                }

            }

            if (response.dataJson.has(AppticsModule.Modules.IN_APP_UPDATE.key)) {
                val data = response.dataJson.getJSONObject(AppticsModule.Modules.IN_APP_UPDATE.key)
                appUpdatesResponse.postValue(data)
                jsonCachedResponse?.let { cache ->
                    updatePrevResponse(cache, AppticsModule.Modules.IN_APP_UPDATE, data)
                }
            } else if (jsonCachedResponse?.has(AppticsModule.Modules.IN_APP_UPDATE.key) == true) {
                appUpdatesResponse.postValue(jsonCachedResponse.getJSONObject(AppticsModule.Modules.IN_APP_UPDATE.key))
            } else {
                appUpdatesResponse.postValue(null)
            }

            if (response.dataJson.has(AppticsModule.Modules.REMOTE_CONFIG.key)) {
                val data =
                    response.dataJson.getJSONObject(AppticsModule.Modules.REMOTE_CONFIG.key)
                remoteConfigResponse.postValue(data)
                jsonCachedResponse?.let { cache ->
                    updatePrevResponse(cache, AppticsModule.Modules.REMOTE_CONFIG, data)
                }
            } else if (jsonCachedResponse?.has(AppticsModule.Modules.REMOTE_CONFIG.key) == true) {
                remoteConfigResponse.postValue(jsonCachedResponse.getJSONObject(
                    AppticsModule.Modules.REMOTE_CONFIG.key))
            } else {
                remoteConfigResponse.postValue(null)
            }
            if (response.dataJson.has(AppticsModule.Modules.CROSS_PROMOTION.key)) {
                val data =
                    response.dataJson.getJSONObject(AppticsModule.Modules.CROSS_PROMOTION.key)
                crossPromoResponse.postValue(data)
                jsonCachedResponse?.let { cache ->
                    updatePrevResponse(
                        cache,
                        AppticsModule.Modules.CROSS_PROMOTION,
                        data
                    )
                }
            } else if (jsonCachedResponse?.has("crosspromo") == true) {
                crossPromoResponse.postValue(jsonCachedResponse.getJSONObject(
                    "crosspromo"))
            } else {
                crossPromoResponse.postValue(null)
            }
            // Saves the merged cache. This is skipped on the first success, where the raw response
            // was already stored.
            jsonCachedResponse?.let { jobj ->
                preferences.edit().putString("updatesInfo", jobj.toString()).apply()
            }
        } else {
            // A failure after an earlier publish leaves observers with what they had. Only a
            // failure that comes before any publish emits nulls.
            if (!properValuesSetStatus.get()) {
                DebugLogger.debug("AppticsModuleUpdate: Emitting null")
                rateUsResponse.tryEmit(null)
                appUpdatesResponse.postValue(null)
                remoteConfigResponse.postValue(null)
                crossPromoResponse.postValue(null)
            }
        }
        // Set after every publish, so the flag stays true for the rest of this instance's life.
        properValuesSetStatus.set(true)
    }
}

/*
 * Implements the remote-config contract as an Apptics module with no lifecycle hooks. Cold fetches
 * run the core per-module lookup on the IO dispatcher. Hot fetches turn the rcModuleConfiguration
 * LiveData into one suspend call by observing it once on the main thread. sessionCache starts
 * null, and nothing in this object assigns it.
 */
package com.zoho.apptics.remoteconfig

import android.content.SharedPreferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.zoho.apptics.core.AppticsModule

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import org.json.JSONObject

internal object RemoteConfigModuleImpl : AppticsModule(), RemoteConfigModule {

    override val moduleAppLifeCycle: Nothing?
        get() = null

    override val moduleActivityLifeCycle: Nothing?
        get() = null

    override val moduleFragmentLifeCycle: Nothing?
        get() = null

    override val moduleName: Modules
        get() = Modules.REMOTE_CONFIG

    override fun onInit() {
    }

    override var sessionCache: Pair<HashMap<String, RemoteConfigParam>, HashMap<String, RemoteConfigCondition>>? = null

    override suspend fun coldFetchConfigs(): JSONObject? {
        return withContext(Dispatchers.IO) {
            getColdUpdatesForModule(moduleName)
        }
    }

    override suspend fun hotFetchConfigs(): JSONObject? {
        return withContext(Dispatchers.IO){
            rcModuleConfiguration.await()
        }
    }

    // Suspends on the main thread until the LiveData emits its next value.
    private suspend fun LiveData<JSONObject?>.await() : JSONObject?{
        // observeForever and removeObserver must be called on the main thread, hence the switch to
        // Main.
        return withContext(Dispatchers.Main){
            suspendCancellableCoroutine { cancellableContinuation ->
                val observer = object : Observer<JSONObject?>{
                    override fun onChanged(t: JSONObject?) {
                        cancellableContinuation.resume(t)
                        // Removing the observer after the first value makes this one-shot, so a
                        // later emission cannot resume the continuation twice.
                        removeObserver(this)
                    }

                }
                observeForever(observer)
                // If the caller is cancelled before a value arrives, the observer is detached
                // instead of staying registered.
                cancellableContinuation.invokeOnCancellation {
                    removeObserver(observer)
                }
            }
        }
    }

    override fun getRCPref(): SharedPreferences {
           return getPreference(RemoteConfigPrefConsts.FILE_NAME)
    }

}

/*
 * Exposes module update responses as observable streams (three as LiveData, rate-us as a
 * SharedFlow) and offers two suspend fetches: one dispatching all updates, one returning a single
 * module's JSON.
 */
package com.zoho.apptics.core.moduleupdates

import androidx.lifecycle.LiveData
import com.zoho.apptics.core.AppticsModule
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

interface AppticsModuleUpdates {

    val crossPromoResponse: LiveData<JSONObject?>
    val rateUsResponse: SharedFlow<JSONObject?>
    val appUpdatesResponse: LiveData<JSONObject?>
    val remoteConfigResponse: LiveData<JSONObject?>

    suspend fun fetchAndDispatchUpdates()
    suspend fun fetchUpdatesForModule(module: AppticsModule.Modules): JSONObject?
}

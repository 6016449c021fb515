/*
 * Builds and sends an update request for a single module. Unlike the combined fetch, flagtime is
 * fixed at 0 and the module id list holds only the given module. The language code is the locale
 * set in AppticsModule, or the device locale when that is null. The JSON body is JWT-encoded and
 * sent with bearer auth plus the map, ap and device ids through the supplied network.
 */
package com.zoho.apptics.core.moduleupdates

import android.os.Build
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getDeviceLocale
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.getJwtEncodedPayloadString
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserInfo
import org.json.JSONObject

internal class AppticsModuleUpdatesImplFetchUpdatesForModuleResponseClosure2x1x1(
    private val impl: AppticsModuleUpdatesImpl,
    private val module: AppticsModule.Modules
) : suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse {

    override suspend fun invoke(
        appticsNetwork: AppticsNetwork,
        bearerToken: String,
        appticsDeviceInfo: AppticsDeviceInfo,
        appticsUserInfo: AppticsUserInfo?
    ): AppticsResponse {
        val requestBody = JSONObject()

        requestBody.put("appversionid", appticsDeviceInfo.appticsAppVersionId)
        requestBody.put("osversionid", appticsDeviceInfo.osVersionId)
        // Always 0 rather than the impl's flagTime, so this request never depends on the impl's
        // stored flag time.
        requestBody.put("flagtime", 0L)
        requestBody.put("apilevel", Build.VERSION.SDK_INT)
        // Locale set in Apptics, else the device locale
        requestBody.put("languagecode", AppticsModule.locale?.toString() ?: impl.context.getDeviceLocale())
        // A one-element list keeps the same moduleids array shape as the multi-module request.
        requestBody.put("moduleids", listOf(module.moduleId))

        val mapId = appticsDeviceInfo.appticsMapId
        val apId = appticsDeviceInfo.appticsApid
        val uDId = appticsDeviceInfo.deviceId

        val jwtToken = impl.context.getJwtEncodedPayloadString(requestBody.toString())

        val request = AppticsHttpService.getUpdates(
            "Bearer " + bearerToken,
            mapId,
            apId,
            uDId,
            jwtToken
        )
        // The response is returned as is, and the caller handles it.
        return appticsNetwork.callWith(appticsRequest = request)
    }
}

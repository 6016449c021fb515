/*
 * Builds and sends the request for a combined update fetch covering several modules at once. The
 * device's version ids, the flag time held by the impl, the API level, the given locale and module
 * id list are packed into a JSON body. The body is JWT-encoded and sent with bearer auth and the
 * device's map, ap and device ids through the supplied network.
 */
package com.zoho.apptics.core.moduleupdates

import android.os.Build
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.getJwtEncodedPayloadString
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserInfo
import org.json.JSONObject

internal class AppticsModuleUpdatesImplFetchAndDispatchUpdatesResponseClosure2x1x1(
    private val impl: AppticsModuleUpdatesImpl,
    private val currentLocale: String,
    private val fetchModulesList: List<Int>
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
        // Read from the impl when this closure runs, so the body carries whatever flagTime the
        // impl holds at that moment.
        requestBody.put("flagtime", impl.flagTime)
        requestBody.put("apilevel", Build.VERSION.SDK_INT)
        requestBody.put("languagecode", currentLocale)
        requestBody.put("moduleids", fetchModulesList)

        val mapId = appticsDeviceInfo.appticsMapId
        val apId = appticsDeviceInfo.appticsApid
        val uDId = appticsDeviceInfo.deviceId

        // The body travels only in this JWT-encoded form, while the ids go to the request as
        // separate arguments.
        val jwtToken = impl.context.getJwtEncodedPayloadString(requestBody.toString())

        val request = AppticsHttpService.getUpdates(
            "Bearer " + bearerToken,
            mapId,
            apId,
            uDId,
            jwtToken
        )
        return appticsNetwork.callWith(appticsRequest = request)
    }
}

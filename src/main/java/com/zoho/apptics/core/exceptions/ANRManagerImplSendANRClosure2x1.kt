/*
 * Uploads the given ANR records in one exceptions request. invoke gathers the map and app ids from
 * the device info, the package name from the manager's context and identity fields that depend on
 * a signed-in user. It has the manager turn the JSON array into the body, and lets the network
 * object run the request and return its response.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserInfo

import org.json.JSONArray

internal class ANRManagerImplSendANRClosure2x1(
    private val anrManager: ANRManagerImpl,
    private val anrJSONArray: JSONArray
) : suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse {

    override suspend fun invoke(
        network: AppticsNetwork,
        token: String,
        deviceInfo: AppticsDeviceInfo,
        userInfo: AppticsUserInfo?
    ): AppticsResponse {
        val service = AppticsHttpService
        val isDebugViewEnabled = AppticsModule.isDebugViewEnabled
        // The auth header carries the token under the Bearer scheme.
        val bearerToken = "Bearer $token"
        // Tags the request as the ANR kind of exception.
        val exceptionType = ExceptionManagerImpl.ExceptionType.ANR.value
        val appticsMapId = deviceInfo.appticsMapId
        val appticsApid = deviceInfo.appticsApid
        val packageName = anrManager.context.packageName
        // A signed-in user sends the device id, an anonymous one sends the anonymous id.
        val deviceId = if (userInfo != null) deviceInfo.deviceId else null
        // An org id goes out only for a signed-in user whose org id isn't blank, so a blank value
        // is sent as null.
        val orgId =
            if (userInfo != null && userInfo.appticsOrgId.isNotBlank()) userInfo.appticsOrgId else null
        val anonymousId = if (userInfo == null) deviceInfo.anonymousId else null
        val appticsUserId = userInfo?.appticsUserId
        val payload = anrManager.buildExceptionPayload(anrJSONArray, deviceInfo)
        val request = service.sendExceptions(
            isDebugViewEnabled,
            exceptionType,
            bearerToken,
            appticsMapId,
            appticsApid,
            identifier = packageName,
            deviceId = deviceId,
            anonDeviceId = anonymousId,
            orgId = orgId,
            userId = appticsUserId,
            requestBody = payload
        )
        return network.callWith(appticsRequest = request)
    }
}

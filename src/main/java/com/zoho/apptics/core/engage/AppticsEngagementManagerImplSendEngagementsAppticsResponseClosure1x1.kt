/*
 * Builds and sends one engagement upload for a JSON payload. The payload gains a meta entry from
 * device info and is gzipped through the manager's context. It then goes to the legacy or current
 * endpoint, depending on what the manager's isLegacyEvent reports for it. The result of the
 * network call is returned unchanged to the caller.
 */
package com.zoho.apptics.core.engage

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.gzippedString
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserInfo

import org.json.JSONObject

internal class AppticsEngagementManagerImplSendEngagementsAppticsResponseClosure1x1(
    private val payload: JSONObject,
    private val engagementManager: AppticsEngagementManagerImpl
) : suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse {

    override suspend fun invoke(network: AppticsNetwork, deviceKey: String, deviceInfo: AppticsDeviceInfo, userInfo: AppticsUserInfo?): AppticsResponse {

        // The payload is changed in place, so it still carries the meta entry after this call.
        payload.put("meta", deviceInfo.asMetaJson()!!)

        val content = engagementManager.context.gzippedString(payload.toString())

        // With a user, deviceId is sent and anonDeviceId is null; without one, only anonDeviceId
        // is sent. orgId is also null when it is blank.
        val request =  if (engagementManager.isLegacyEvent(payload)){
            AppticsHttpService.sendLegacyEngagements(authToken = "Bearer $deviceKey",
                mapid = deviceInfo.appticsMapId,
                apid = deviceInfo.appticsApid,
                deviceId = if(userInfo != null) deviceInfo.deviceId else null,
                anonDeviceId = if(userInfo == null) deviceInfo.anonymousId else null,
                orgId = if(userInfo == null || userInfo.appticsOrgId.isBlank()) null else userInfo.appticsOrgId,
                userId = userInfo?.appticsUserId,
                requestBody = content)
        }else{
            // Same fields as the legacy call, plus the debug view flag read from AppticsModule.
            AppticsHttpService.sendEngagements(isDebugViewEnabled = AppticsModule.isDebugViewEnabled,
                authToken = "Bearer $deviceKey",
                mapid = deviceInfo.appticsMapId,
                apid = deviceInfo.appticsApid,
                deviceId = if(userInfo != null) deviceInfo.deviceId else null,
                anonDeviceId = if(userInfo == null) deviceInfo.anonymousId else null,
                orgId = if(userInfo == null || userInfo.appticsOrgId.isBlank()) null else userInfo.appticsOrgId,
                userId = userInfo?.appticsUserId,
                requestBody = content)
        }

        return network.callWith(appticsRequest = request)
    }
}

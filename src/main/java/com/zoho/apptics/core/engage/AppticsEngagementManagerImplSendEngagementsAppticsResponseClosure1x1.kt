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

    /**
     * The "meta" key is overwritten on each call, so a retried payload carries the current device
     * info rather than a stale copy.
     */
    override suspend fun invoke(network: AppticsNetwork, deviceKey: String, deviceInfo: AppticsDeviceInfo, userInfo: AppticsUserInfo?): AppticsResponse {

        payload.put("meta", deviceInfo.asMetaJson()!!)

        // The whole payload, including the meta just added, is gzipped before sending.
        val content = engagementManager.context.gzippedString(payload.toString())

        // Both endpoints get the same identity rules: a device id only when a user is known, an
        // anonymous id only when none is, and a blank org id is sent as null.
        val request =  if (engagementManager.isLegacyEvent(payload)){
            AppticsHttpService.sendLegacyEngagements(deviceKey = "Bearer $deviceKey",
                appticsMapId = deviceInfo.getAppticsMapId(),
                appticsDeviceId = deviceInfo.getAppticsApid(),
                deviceId = if(userInfo != null) deviceInfo.getDeviceId() else null,
                anonymousId = if(userInfo == null) deviceInfo.getAnonymousId() else null,
                appticsOrgId  = if(userInfo == null || userInfo.getAppticsOrgId().isBlank()) null else userInfo.getAppticsOrgId(),
                appticsUserId = userInfo?.getAppticsUserId(),
                content = content)
        }else{
            // Only the non-legacy endpoint carries the debug-view flag.
            AppticsHttpService.sendEngagements(debugEnabled = AppticsModule.isDebugViewEnabled(),
                deviceKey = "Bearer $deviceKey",
                appticsMapId = deviceInfo.getAppticsMapId(),
                appticsDeviceId = deviceInfo.getAppticsApid(),
                deviceId = if(userInfo != null) deviceInfo.getDeviceId() else null,
                anonymousId = if(userInfo == null) deviceInfo.getAnonymousId() else null,
                appticsOrgId  = if(userInfo == null || userInfo.getAppticsOrgId().isBlank()) null else userInfo.getAppticsOrgId(),
                appticsUserId = userInfo?.getAppticsUserId(),
                content = content)
        }

        // The response is returned unexamined; deciding between deleting the row and counting a
        // failure is left to the caller.
        return network callWith request
    }
}

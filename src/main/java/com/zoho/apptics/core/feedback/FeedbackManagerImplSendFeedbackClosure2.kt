/*
 * Sends one stored feedback to the server. A JSON body of device meta and parsed feed info is
 * gzipped and passed to the add-feedback request, with identity fields picked by whether user info
 * is present.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.gzippedString
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.rsaEncrypt
import com.zoho.apptics.core.user.AppticsUserInfo

import org.json.JSONObject

internal class FeedbackManagerImplSendFeedbackClosure2(
    private val feedbackEntity: FeedbackEntity,
    private val feedbackManagerImpl: FeedbackManagerImpl
) : suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse {

    override suspend fun invoke(
        network: AppticsNetwork,
        accessToken: String,
        deviceInfo: AppticsDeviceInfo,
        userInfo: AppticsUserInfo?
    ): AppticsResponse {

        val requestBody = JSONObject().apply {
            // The !! throws NullPointerException if the device info yields no meta JSON.
            put("meta", deviceInfo.asMetaJson()!!)
            put("feedinfo", JSONObject(feedbackEntity.feedInfoJson))
        }

        val service = AppticsHttpService.addFeedback(
            authToken = "Bearer $accessToken",
            mapid = deviceInfo.appticsMapId,
            apid = deviceInfo.appticsApid,
            guestMam = if (feedbackEntity.guestMam.isNotEmpty())
                feedbackManagerImpl.context.rsaEncrypt(feedbackEntity.guestMam) else null,
            deviceId = if (userInfo != null) deviceInfo.deviceId else null,
            anonDeviceId = if (userInfo == null) deviceInfo.anonymousId else null,
            orgId = if (userInfo?.appticsOrgId.isNullOrBlank()) null else userInfo?.appticsOrgId,
            userId = userInfo?.appticsUserId,
            feedInfo = feedbackManagerImpl.context.gzippedString(requestBody.toString())
        )

        return network.callWith(appticsRequest = service)
    }
}

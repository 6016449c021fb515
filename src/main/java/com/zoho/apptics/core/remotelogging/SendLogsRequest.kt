/*
 * Sends a batch of log entries to the batched-logs endpoint, with device metadata attached and the
 * body gzipped. Identifiers depend on whether user info is present: with it, the device id, user
 * id and org id are sent (a blank org id becomes null); without it, only the anonymous device id
 * is sent.
 */
package com.zoho.apptics.core.remotelogging

import android.content.Context

import com.zoho.apptics.core.gzippedString
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserInfo

import org.json.JSONObject

internal suspend fun sendLogsRequest(
    payload: JSONObject,
    context: Context,
    network: AppticsNetwork,
    token: String,
    deviceInfo: AppticsDeviceInfo,
    appticsUserInfo: AppticsUserInfo?
): AppticsResponse {
    // This mutates the caller's payload, and the non-null assertion throws if asMetaJson returns
    // null.
    payload.put("meta", deviceInfo.asMetaJson()!!)
    return network.callWith(appticsRequest =
        AppticsHttpService.sendBatchedLogs(
            authToken = "Bearer $token",
            mapid = deviceInfo.appticsMapId,
            apid = deviceInfo.appticsApid,
            deviceId = if (appticsUserInfo != null) deviceInfo.deviceId else null,
            anonDeviceId = if (appticsUserInfo == null) deviceInfo.anonymousId else null,
            orgId = if (appticsUserInfo == null || appticsUserInfo.appticsOrgId.isBlank()) null else appticsUserInfo.appticsOrgId,
            userId = appticsUserInfo?.appticsUserId,
            requestBody = context.gzippedString(payload.toString())
        )
    )
}

/*
 * Sends a JSON array of exception records as one authenticated request and returns the response.
 * The timeout flag picks one of two methods on the manager's auth protocol. Both methods are given
 * a lambda that receives the network, token, device info and optional user info. Each lambda
 * builds the same sendExceptions request, with the manager's payload built from the array and
 * device. Only the first path asks callWith for an aggressive timeout.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserInfo

import kotlinx.coroutines.CoroutineScope

import org.json.JSONArray

/**
 * deviceRowID and userRowID are only handed on to the auth protocol call, and exceptionType
 * contributes its value as the request's exception type.
 */
internal class ExceptionManagerImplSendExceptionsClosure2(
    private val isRequestWithTimeOut: Boolean,
    private val exceptionManager: ExceptionManagerImpl,
    private val deviceRowID: Int,
    private val userRowID: Int,
    private val exceptionType: ExceptionManagerImpl.ExceptionType,
    private val crashStatsArray: JSONArray
) : suspend (CoroutineScope) -> AppticsResponse {
    override suspend fun invoke(scope: CoroutineScope): AppticsResponse {
        return if (isRequestWithTimeOut) {
            DebugLogger.debug("AppticsCrashTracker - Called \"makeRequestWithAuthUsingPreFetchedValues\" method.")

            // Identity fields depend on whether user info is present. With a user, deviceId and
            // userId are sent, and orgId is sent only if it is not blank. With no user, only
            // anonDeviceId is set, so deviceId and anonDeviceId are never both sent.
            exceptionManager.appticsAuthProtocol.makeRequestWithAuthUsingPreFetchedValues(
                deviceRowID,
                userRowID
            ) { network: AppticsNetwork, token: String, device: AppticsDeviceInfo, user: AppticsUserInfo? ->
                network.callWith(
                    withAggressiveTimeout = true,
                    appticsRequest = AppticsHttpService.sendExceptions(
                        isDebugViewEnabled = AppticsModule.isDebugViewEnabled,
                        exceptionType = exceptionType.value,
                        authToken = "Bearer $token",
                        mapid = device.appticsMapId,
                        apid = device.appticsApid,
                        identifier = exceptionManager.context.packageName,
                        deviceId = if (user != null) device.deviceId else null,
                        orgId = if (user?.appticsOrgId.isNullOrBlank().not()) user?.appticsOrgId else null,
                        anonDeviceId = if (user == null) device.anonymousId else null,
                        userId = user?.appticsUserId,
                        requestBody = exceptionManager.buildExceptionPayloadString(crashStatsArray, device)
                    )
                )
            }
        } else {
            DebugLogger.debug("AppticsCrashTracker - Called \"makeNetworkRequestWithAuth\" method.")

            // This builds the same request as the branch above, except that callWith keeps its
            // default timeout. Any change to one request builder has to be mirrored in the other.
            exceptionManager.appticsAuthProtocol.makeNetworkRequestWithAuth(
                deviceRowId = deviceRowID,
                userRowId = userRowID
            ) { network: AppticsNetwork, token: String, device: AppticsDeviceInfo, user: AppticsUserInfo? ->
                network.callWith(
                    appticsRequest = AppticsHttpService.sendExceptions(
                        isDebugViewEnabled = AppticsModule.isDebugViewEnabled,
                        exceptionType = exceptionType.value,
                        authToken = "Bearer $token",
                        mapid = device.appticsMapId,
                        apid = device.appticsApid,
                        identifier = exceptionManager.context.packageName,
                        deviceId = if (user != null) device.deviceId else null,
                        orgId = if (user?.appticsOrgId.isNullOrBlank().not()) user?.appticsOrgId else null,
                        anonDeviceId = if (user == null) device.anonymousId else null,
                        userId = user?.appticsUserId,
                        requestBody = exceptionManager.buildExceptionPayloadString(crashStatsArray, device)
                    )
                )
            }
        }
    }
}

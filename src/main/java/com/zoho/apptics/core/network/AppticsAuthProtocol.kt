package com.zoho.apptics.core.network

import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.user.AppticsUserInfo

interface AppticsAuthProtocol {
    /**
     * Syncs device and, when userRowId is not -1, user info before building the token. A userRowId
     * of -1 means an anonymous request with no user info.
     */
    suspend fun makeNetworkRequestWithAuth(
        deviceRowId: Int, userRowId: Int = -1,
        networkRequest: suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse
    ): AppticsResponse

    /**
     * Unlike [makeNetworkRequestWithAuth], This function will execute the request without
     * syncing device/user info. Make sure to sync device/user info before calling this method
     */
    suspend fun makeRequestWithAuthUsingPreFetchedValues(
        deviceRowId: Int, userRowId: Int = -1,
        networkRequest: suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse
    ): AppticsResponse
}

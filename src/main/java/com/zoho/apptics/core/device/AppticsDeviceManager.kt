/*
 * Contract for tracking a current device row id, reading device info and syncing a device.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.network.AppticsResponse

interface AppticsDeviceManager {
    var currentDeviceRowId: Int

    suspend fun getCurrentDeviceInfo(): AppticsDeviceInfo?

    suspend fun getDeviceInfoWithId(id: Int): AppticsDeviceInfo?

    suspend fun syncDeviceWithRetry(deviceRowId: Int = 0): AppticsResponse

    fun init()
}

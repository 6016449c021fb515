package com.zoho.apptics.feedback

import com.zoho.apptics.core.device.DeviceOrientations

/**
 * This data class is used to hold user's device details like Network Status, Battery Level, Screen Orientation etc.,
 */
data class IZADeviceMetaInfo(
    val orientation: DeviceOrientations,
    val networkStatus: Int,
    val batteryLevel: Int,
    val edgeStatus: String,
    val totalRam: String,
    val sessionStartTime: Long
)

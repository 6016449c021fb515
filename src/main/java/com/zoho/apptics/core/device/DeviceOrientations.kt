package com.zoho.apptics.core.device

/**
 * Enum representing the device's orientation states.
 *
 * - [PORTRAIT]: Represents the device in portrait mode.
 * - [LANDSCAPE]: Represents the device in landscape mode.
 */
enum class DeviceOrientations(val value: Int) {
    /**
     * The stored values are explicit, so reordering the entries keeps each value.
     */
    PORTRAIT(0),
    LANDSCAPE(1),
}

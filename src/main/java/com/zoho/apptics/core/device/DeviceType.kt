package com.zoho.apptics.core.device

/**
 * Enum representing the different types of devices supported by the Apptics SDK.
 *
 * @property value The string representation of the device type.
 */
enum class DeviceType(val value: String) {

    /**
     * Represents a mobile phone device type.
     */
    PHONE("phone"),

    /**
     * Represents a tablet device type.
     */
    TAB("tablet"),

    /**
     * Represents an Android TV device type.
     */
    TV("Android TV"),

    /**
     * Represents a Chromebook device type.
     */
    CHROMEBOOK("Chromebook"),

    /**
     * Represents a foldable device type.
     */
    FOLDABLE("Foldables")
}

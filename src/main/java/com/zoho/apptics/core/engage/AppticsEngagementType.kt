/*
 * Engagement categories, each paired with a fixed lowercase string identifier.
 */
package com.zoho.apptics.core.engage

enum class AppticsEngagementType(val value: String) {
    SESSION("sessions"),
    EVENT("events"),
    API("apis"),
    SCREEN("screens"),
    APP_UPDATES_POPUP("popup"),
    RATE_US("rateus"),
    CROSS_PROMO("crosspromo"),
    RC("remoteconfig")
}

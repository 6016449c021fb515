/*
 * Holds the app-wide SDK settings. Tracking status is changed between the enum and the integer
 * that the device tracking state stores. The other setters write straight into shared fields of
 * AppticsModule.
 */
package com.zoho.apptics.common

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph
import java.util.Locale

object AppticsSettings {

    var trackingStatus: AppticsTrackingState
        get() {
            val state = AppticsCoreGraph.appticsDeviceTrackingState.currentTrackingState
            // The first match wins, so a stored -1 gives NO_TRACKING and never UNKNOWN. A code not
            // in the enum gives UNKNOWN.
            AppticsTrackingState.values().forEach {
                if (it.value == state) {
                    return it
                }
            }
            return AppticsTrackingState.UNKNOWN
        }
        set(value) {
            // Setting UNKNOWN stores -1, which then reads back as NO_TRACKING.
            AppticsCoreGraph.appticsDeviceTrackingState.currentTrackingState = value.value
        }

    fun setLocale(locale: Locale) {
        AppticsModule.locale = locale
    }

    fun setThemeRes(themeRes: Int) {
        AppticsModule.themeRes = themeRes
    }

    fun enableDynamicTheming() {
        AppticsModule.dynamicTheming = true
    }

    fun setStatusBarAppearance(isLight: Boolean) {
        AppticsModule.statusBarAppearance = isLight
    }

    fun setPopupThemeRes(popupThemeRes: Int) {
        AppticsModule.popupThemeRes = popupThemeRes
    }
}

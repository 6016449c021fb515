/*
 * Declares what a settings screen can ask of its host: which modules are present, plus reading and
 * setting consent and remote-logger state.
 */
package com.zoho.apptics.ui

import com.zoho.apptics.common.AppticsTrackingState

interface SettingAction {
    fun checkCrashModuleIsPresent():Boolean
    fun checkLoggerIsPresent():Boolean
    /**
     * Returns a bare Int whose values are defined by implementers.
     */
    fun getAnonymityType():Int
    fun setTrackingStatus(trackingState: AppticsTrackingState)
    fun getConsentState():AppticsTrackingState
    fun getIsUsageTrackingEnabled():Boolean
    fun setRemoteLoggerEnabled(state:Boolean)
    fun getRemoteLoggerState():Boolean
}

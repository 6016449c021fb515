/*
 * Implements SettingAction by passing each check and toggle through to the analytics SDK's global
 * state. Module presence comes from AppticsModule's module ids, consent from
 * AppticsSettings.trackingStatus, and usage tracking and remote logging from AppticsCoreGraph.
 * Nothing is kept here, so each getter reads the current global value and each setter writes
 * through at once.
 */
package com.zoho.apptics.ui

import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph

class SettingActionImpl : SettingAction {
    /**
     * A module counts as present when getModuleId returns any non-null id.
     */
    override fun checkCrashModuleIsPresent(): Boolean =
        AppticsModule.getModuleId(AppticsModule.Modules.CRASH_TRACKER) != null

    override fun checkLoggerIsPresent(): Boolean =
        AppticsModule.getModuleId(AppticsModule.Modules.LOGGER) != null

    override fun getAnonymityType(): Int = AppticsModule.anonymityType

    override fun setTrackingStatus(trackingState: AppticsTrackingState) {
        AppticsSettings.trackingStatus = trackingState
    }

    override fun getConsentState(): AppticsTrackingState = AppticsSettings.trackingStatus

    override fun getIsUsageTrackingEnabled(): Boolean =
        AppticsCoreGraph.appticsDeviceTrackingState.isUsageTrackingEnabled

    override fun setRemoteLoggerEnabled(state: Boolean) {
        AppticsCoreGraph.remoteLogsManager.isEnabled = state
    }

    override fun getRemoteLoggerState(): Boolean = AppticsCoreGraph.remoteLogsManager.isEnabled
}

package com.calvodex.pingapp.ui.common.components.sidenav.custom_components

import androidx.compose.runtime.MutableState
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Marks the update as available, keeps the fetched [AppUpdateInfo] and shows the update entry
 * when the info reports an available update.
 */
internal class AppUpdateAppUpdateClosure1x1(
    private val appUpdateInfo: MutableState<AppUpdateInfo?>,
    private val onAppUpdateVisibilityChanged: (Boolean) -> Unit,
    private val currentStatus: MutableState<AppUpdateStatus>
) : (AppUpdateInfo) -> Unit {
    /**
     * Only an UPDATE_AVAILABLE result changes anything; any other availability leaves the status,
     * stored info and visibility as they were.
     */
    override fun invoke(appUpdateInfo: AppUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            currentStatus.value = AppUpdateStatus.AVAILABLE
            // The parameter shadows the property, so the explicit this is needed to write the
            // state rather than the local.
            this.appUpdateInfo.value = appUpdateInfo
            if (appUpdateInfo != null) {
                onAppUpdateVisibilityChanged(true)
            }
        }
    }
}

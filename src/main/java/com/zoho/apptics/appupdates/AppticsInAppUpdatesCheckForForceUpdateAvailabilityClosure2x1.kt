/*
 * Bridges the Play in-app update info task into a suspended coroutine. The coroutine resumes with
 * the AppUpdateInfo only when an update is available and the immediate type is allowed, and with
 * null otherwise or when the task fails.
 */
package com.zoho.apptics.appupdates

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AppticsInAppUpdatesCheckForForceUpdateAvailabilityClosure2x1(
    private val continuation: CancellableContinuation<AppUpdateInfo?>
) : OnCompleteListener<AppUpdateInfo> {
    /**
     * Every branch resumes exactly once, since resuming a continuation a second time throws.
     */
    override fun onComplete(task: Task<AppUpdateInfo>) {
        if (task.isSuccessful) {
            val appUpdateInfo = task.result
            if (appUpdateInfo != null && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                continuation.resume(task.result)
            } else {
                continuation.resume(null)
            }
        } else {
            continuation.resume(null)
        }
    }
}

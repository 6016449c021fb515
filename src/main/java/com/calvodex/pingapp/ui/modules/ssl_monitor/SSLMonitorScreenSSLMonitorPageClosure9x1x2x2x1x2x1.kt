/*
 * Returns the suspend block run after a certificate is deleted, which replaces any visible
 * snackbar with a deletion message.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.calvodex.pingapp.R
import kotlinx.coroutines.CoroutineScope

internal fun SSLMonitorScreenSSLMonitorPageClosure9x1x2x2x1x2x1(
    snackBarHostState: SnackbarHostState,
    context: Context,
): suspend CoroutineScope.() -> Unit = {
    run {
        snackBarHostState.currentSnackbarData?.dismiss() // Dismissing old snack bar.
        val message = context.getString(R.string.certificate_deleted_successfully)
        // Without the dismissal above, this call would wait until the earlier snackbar closes.
        snackBarHostState.showSnackbar(message = message)
    }
}

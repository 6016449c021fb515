/*
 * Callback for a finished certificate re-fetch: it shows a success snackbar and records an
 * analytics event.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.calvodex.pingapp.R
import com.zoho.apptics.analytics.AppticsEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SSLMonitorScreenSSLMonitorPageClosure9x1x2x2x1x1(
    private val scope: CoroutineScope,
    private val snackBarHostState: SnackbarHostState,
    private val context: Context,
) : (Int) -> Unit {
    override fun invoke(itemUniqueHashCode: Int) {
        // Launched because showSnackbar suspends until dismissed, so the analytics event below is
        // added immediately.
        scope.launch {
            val message = context.getString(R.string.certificate_re_fetched_successfully)
            snackBarHostState.showSnackbar(message)
        }
        AppticsEvents.addEvent("Refetch-SSLMonitor")
    }
}

/*
 * Returns the suspend block run after a certificate is added, which scrolls the grid to the top
 * and shows a success snackbar.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.SnackbarHostState
import com.calvodex.pingapp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun SSLMonitorScreenSSLMonitorPageClosure2x1(
    snackBarHostState: SnackbarHostState,
    context: Context,
    lazyGridState: LazyGridState,
): suspend CoroutineScope.() -> Unit = {
    val scope = this
    run {
        // Launched separately since showSnackbar suspends until dismissed, so the 500 ms delayed
        // scroll runs meanwhile.
        scope.launch {
            delay(500)
            lazyGridState.animateScrollToItem(0)
        }
        val message = context.getString(R.string.certificate_added_successfully)
        snackBarHostState.showSnackbar(message)
    }
}

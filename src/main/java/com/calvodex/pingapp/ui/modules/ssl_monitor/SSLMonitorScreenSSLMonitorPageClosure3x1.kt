/*
 * Returns a suspend block that animates the grid scroll to the given item index.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope

internal fun SSLMonitorScreenSSLMonitorPageClosure3x1(
    lazyGridState: LazyGridState,
    index: Int,
): suspend CoroutineScope.() -> Unit = {
    run {
        lazyGridState.animateScrollToItem(index)
    }
}

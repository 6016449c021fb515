/*
 * Returns the composable content for an animated visibility scope, showing a go-to-top button.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import com.calvodex.pingapp.ui.common.components.GotoTopFAB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun SSLMonitorScreenSSLMonitorPageClosure8x1x1(
    scope: CoroutineScope,
    lazyGridState: LazyGridState,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    run {
        // animateScrollToItem suspends, so the callback launches it in the passed scope rather
        // than calling it directly.
        GotoTopFAB(scrollToTop = {
            scope.launch { lazyGridState.animateScrollToItem(0) }
        })
    }
}

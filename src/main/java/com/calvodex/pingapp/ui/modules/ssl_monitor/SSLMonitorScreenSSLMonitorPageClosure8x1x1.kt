package com.calvodex.pingapp.ui.modules.ssl_monitor

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import com.calvodex.pingapp.ui.common.components.GotoTopFAB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SSLMonitorScreenSSLMonitorPageClosure8x1x1(
    private val scope: CoroutineScope,
    private val lazyGridState: LazyGridState,
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) {
        // onClick is not a coroutine, so the scroll is launched in the scope passed in rather than
        // one tied to this composition.
        GotoTopFAB(onClick = {
            scope.launch { lazyGridState.animateScrollToItem(0) }
        })
    }
}

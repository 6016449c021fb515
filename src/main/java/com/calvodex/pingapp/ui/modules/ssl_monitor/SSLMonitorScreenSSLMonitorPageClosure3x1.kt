package com.calvodex.pingapp.ui.modules.ssl_monitor

import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope

internal class SSLMonitorScreenSSLMonitorPageClosure3x1(
    private val lazyGridState: LazyGridState,
    private val index: Int,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the scroll animation ends, so the caller resumes only after reaching
        // index.
        lazyGridState.animateScrollToItem(index)
    }
}

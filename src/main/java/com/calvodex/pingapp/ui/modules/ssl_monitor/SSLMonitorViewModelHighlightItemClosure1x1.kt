/*
 * Coroutine body that waits 500 ms and sets the view model's highlightIndex to the given index,
 * treating -1 as 0, then after one more second resets it to -1 to end the highlight.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SSLMonitorViewModelHighlightItemClosure1x1(
    private val viewModel: SSLMonitorViewModel,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // wait before highlighting
        delay(500)

        viewModel.highlightIndex.intValue = if (index == -1) 0 else index

        // keep the highlight visible for a moment
        delay(1000)

        viewModel.highlightIndex.intValue = -1
    }
}

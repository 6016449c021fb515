/*
 * Builds a suspend action that returns the calculator to its top by resetting the outer scroll,
 * then the table's horizontal scroll, then the lazy list to item 0.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal fun IPV4SubnetCalculatorIPV4SubnetCalculatorScrollToTopClosure1x1(
    outerScrollState: ScrollState,
    lazyListHorizontalScrollState: ScrollState,
    lazyListScrollState: LazyListState,
): suspend CoroutineScope.() -> Unit = {
    outerScrollState.scrollTo(0)
    lazyListHorizontalScrollState.scrollTo(0)
    lazyListScrollState.scrollToItem(0)
}

package com.calvodex.pingapp.ui.common.components.containers

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope

/** Function reference to scrollToTop, bound to the list's scope, state and header offset. */
internal class CollapseOnScrollContainerLazyColumnWithGoToTopFABAndCollapseOnScrollClosure3x4x1(
    private val coroutineScope: CoroutineScope,
    private val state: LazyListState,
    private val collapsibleItemOffset: MutableFloatState,
) : () -> Unit {
  /**
   * The scroll and the header reset need a scope and the live offset state, so all three are
   * captured once rather than looked up on each tap.
   */
  override fun invoke() = scrollToTop(coroutineScope, state, collapsibleItemOffset)
}

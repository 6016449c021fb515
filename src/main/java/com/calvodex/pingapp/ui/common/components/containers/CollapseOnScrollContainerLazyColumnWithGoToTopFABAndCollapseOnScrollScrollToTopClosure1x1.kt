/*
 * Eases a shared header offset state back to zero, writing each animated frame into that same
 * state so anything reading it recomposes.
 */
package com.calvodex.pingapp.ui.common.components.containers

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope

/** Animates the collapsible header offset back to zero. */
internal class CollapseOnScrollContainerLazyColumnWithGoToTopFABAndCollapseOnScrollScrollToTopClosure1x1(
    private val collapsibleItemOffset: MutableFloatState,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Starting from the live value matters: an offset of 40f glides to 0f over the default tween
    // instead of snapping straight there.
    animate(
      initialValue = collapsibleItemOffset.floatValue,
      targetValue = 0f,
      animationSpec = tween(),
    ) { value, _ ->
      collapsibleItemOffset.floatValue = value
    }
  }
}

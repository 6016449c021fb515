/*
 * Callback that launches a coroutine in the given scope to animate the scroll state back toward
 * the start, easing fast-out-slow-in over 250 ms.
 */
package com.calvodex.pingapp.ui.common.components.containers

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HorizontalScrollWithArrowsHorizontalScrollWithArrowsClosure2x1x1(
    private val coroutineScope: CoroutineScope,
    private val scrollState: ScrollState,
) : () -> Unit {
    override fun invoke() {
        // A coroutine is needed because animateScrollTo suspends; invoke returns at once, and each
        // call starts its own animation.
        coroutineScope.launch {
            // Step 200 px back, never past the start
            val destination = maxOf(0, scrollState.value - 200)
            // For example, at value 150 the destination is max(0, -50) = 0.
            scrollState.animateScrollTo(
                value = destination,
                animationSpec =
                    tween(
                        durationMillis = 250,
                        easing = FastOutSlowInEasing,
                    ),
            )
        }
    }
}

/*
 * Callback that launches a coroutine in the given scope to animate the scroll state forward toward
 * its end, easing fast-out-slow-in over 250 ms.
 */
package com.calvodex.pingapp.ui.common.components.containers

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HorizontalScrollWithArrowsHorizontalScrollWithArrowsClosure2x4x1(
    private val coroutineScope: CoroutineScope,
    private val scrollState: ScrollState,
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, and each call starts its own animation.
        coroutineScope.launch {
            // Step 200 px forward, never past the end
            val destination = minOf(scrollState.maxValue, scrollState.value + 200)
            // For example, at value 900 with maxValue 1000 the destination is min(1000, 1100) =
            // 1000.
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

package com.calvodex.pingapp.ui.common.components.containers

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A row that scrolls sideways, with an arrow at each end while there is more to see that way.
 */
@Composable
fun HorizontalScrollWithArrows(
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState(),
    content: @Composable RowScope.() -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        AnimatedVisibility(visible = scrollState.value > 0) {
            IconButton(onClick = HorizontalScrollWithArrowsHorizontalScrollWithArrowsClosure2x1x1(coroutineScope, scrollState)) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null)
            }
        }
        Row(
            modifier = Modifier.weight(1f).horizontalScroll(scrollState),
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
        AnimatedVisibility(
            visible = scrollState.value < scrollState.maxValue,
            enter = slideInHorizontally(initialOffsetX = HorizontalScrollWithArrowsHorizontalScrollWithArrowsClosure2x2),
            exit = slideOutHorizontally(targetOffsetX = HorizontalScrollWithArrowsHorizontalScrollWithArrowsClosure2x3)
        ) {
            IconButton(onClick = HorizontalScrollWithArrowsHorizontalScrollWithArrowsClosure2x4x1(coroutineScope, scrollState)) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
            }
        }
    }
}

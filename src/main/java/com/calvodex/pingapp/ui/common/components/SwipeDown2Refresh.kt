/*
 * Provides pull-to-refresh wrappers and a shared thin progress bar. SwipeDown2Refresh attaches the
 * Material pull-refresh gesture with refreshing fixed at false, so its spinner only follows the
 * drag. SwipeDown2RefreshWithAnimatedLoader shows progress with an animated bar driven by
 * isLoading and runs the refresh callback after a 250ms delay.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.animation.expandHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.calvodex.pingapp.ui.common.utils.thenIf
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun LoadingProgressIndicator(isRefreshing: Boolean) {
    AnimatedVisibility(visible = isRefreshing) {
        MESLinearProgressIndicator(Modifier.fillMaxWidth())
    }
}

@Composable
fun SwipeDown2Refresh(
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable (Modifier) -> Unit
) {
    // onRefresh fires when the user releases past the threshold; with refreshing false the
    // indicator returns as soon as the pull ends.
    val state = rememberPullRefreshState(
        refreshing = false,
        onRefresh = onRefresh
    )

    // zIndex(-1f) draws this box behind its siblings, so in the animated variant the progress bar
    // stays above the content.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .thenIf(
                enabled,
                Modifier.pullRefresh(
                    state = state
                )
            )
            .zIndex(-1f)
    ) {
        // The content gets a fill-size modifier to apply to itself.
        content(Modifier.fillMaxSize())
        // The indicator is composed only when refresh is enabled.
        if (enabled) {
            PullRefreshIndicator(
                refreshing = false,
                state = state,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}

@Composable
fun SwipeDown2RefreshWithAnimatedLoader(
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit,
    isLoading: Boolean,
    enabled: Boolean,
    content: @Composable (Modifier) -> Unit
) {
    val scope = rememberCoroutineScope()
    Box(
        contentAlignment = Alignment.TopCenter,
        modifier = modifier
    ) {
        AnimatedVisibility(
            visible = isLoading,
            modifier = Modifier,
            enter = expandHorizontally(expandFrom = Alignment.CenterHorizontally),
        ) {
            MESLinearProgressIndicator()
        }
        SwipeDown2Refresh(
            onRefresh = {
                scope.launch {
                    // short pause before the refresh callback runs
                    delay(250L)
                    // Runs in the composition's scope, so leaving composition during the delay
                    // cancels the pending refresh.
                    onRefresh.invoke()
                }
            },
            enabled = enabled,
            modifier = Modifier.fillMaxSize(),
            content = content
        )
    }
}

@Composable
fun MESLinearProgressIndicator(modifier: Modifier = Modifier) {
    // The 3dp height is added after the caller's modifier, and the colours are fixed rather than
    // taken from the theme.
    LinearProgressIndicator(
        modifier = modifier.height(3.dp),
        color = Color(0xFFFF9F00),
        trackColor = Color(0xFFFFE2B3)
    )
}

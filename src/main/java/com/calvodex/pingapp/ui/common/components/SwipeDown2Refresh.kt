package com.calvodex.pingapp.ui.common.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Shows a full-width linear progress bar only while isRefreshing is true, with an animated enter
 * and exit.
 */
@Composable
fun LoadingProgressIndicator(isRefreshing: Boolean) {
    AnimatedVisibility(visible = isRefreshing) {
        MESLinearProgressIndicator(Modifier.fillMaxWidth())
    }
}

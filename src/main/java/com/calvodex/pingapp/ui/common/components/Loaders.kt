/*
 * Draws a circular progress spinner centred in a box filled with a background colour, which
 * defaults to the theme's surface colour.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ProgressIndicator(
    modifier: Modifier = Modifier,
    size: Dp = 45.dp,
    strokeWidth: Dp = 3.5.dp,
    backgroundColor: Color = MaterialTheme.colorScheme.surface
) {
    // defaultMinSize makes the box at least as wide as the spinner, 45 dp by default, unless the
    // caller's modifier already sets a minimum width.
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = size)
            .background(backgroundColor)
    ) {
        // Sized square to size, the spinner also sets the box's height, as no height is given.
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .size(size),
            strokeWidth = strokeWidth
        )
    }
}

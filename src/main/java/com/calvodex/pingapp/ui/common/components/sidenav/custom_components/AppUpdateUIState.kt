/*
 * Holds the color, text and icon for drawing the update entry.
 */
package com.calvodex.pingapp.ui.common.components.sidenav.custom_components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/**
 * Omitting borderColor makes it equal to color.
 */
internal data class AppUpdateUIState(
    val color: Color,
    val text: String,
    val icon: Painter,
    val borderColor: Color = color
)

/*
 * Draws list separators whose default thickness is a fixed pixel count converted to Dp, so the
 * line keeps the same physical pixel width on any screen density.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp

import com.calvodex.pingapp.R

// Converts a thickness in pixels to Dp for the current density
@Composable
fun getDividerThickness(thickness: Float = 1.5f): Dp {
    // Dividing pixels by density gives Dp. For example, the default 1.5 px on a density of 3.0
    // becomes 0.5 dp, which renders back as 1.5 px.
    val density = LocalDensity.current.density
    return Dp(thickness / density)
}

@Composable
fun ListItemDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = getDividerThickness(),
    color: Color = colorResource(id = R.color.settings_divider_color)
) {
    Divider(
        modifier = modifier,
        thickness = thickness,
        color = color
    )
}

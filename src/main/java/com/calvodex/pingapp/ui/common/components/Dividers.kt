/*
 * Draws dashed divider lines on a Compose Canvas, one horizontal and one vertical. Each version
 * makes the canvas as thick as the stroke across the line. It then draws one line along the full
 * length the caller's modifier gives, dashed by a path effect built from intervals and phase.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvodex.pingapp.R

@Composable
fun HorizontalDashedDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = 1.dp,
    intervals: FloatArray = floatArrayOf(10f, 10f),
    phase: Float = 0f,
    color: Color
) {
    // Intervals alternate dash and gap lengths in pixels, so the default 10f, 10f gives 10px on
    // and 10px off; phase shifts where that pattern starts.
    val pathEffect = PathEffect.dashPathEffect(intervals, phase)
    // Only the height is set here, so the line's length is whatever width the caller's modifier
    // yields.
    Canvas(
        modifier = modifier
            .height(thickness)
    ) {
        // With a density of 2, the default 1.dp becomes a 2px stroke.
        val thicknessPx = thickness.toPx()
        drawLine(
            color = color,
            start = Offset(x = 0f, y = 0f),
            end = Offset(x = size.width, y = 0f),
            strokeWidth = thicknessPx,
            pathEffect = pathEffect
        )
    }
}

@Composable
fun VerticalDashedDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = 1.dp,
    intervals: FloatArray = floatArrayOf(10f, 10f),
    phase: Float = 0f,
    color: Color
) {
    val pathEffect = PathEffect.dashPathEffect(intervals, phase)
    // The mirror of the horizontal case: the width is fixed to the thickness, and the length comes
    // from the caller's height.
    Canvas(
        modifier = modifier
            .width(thickness)
    ) {
        val thicknessPx = thickness.toPx()
        drawLine(
            color = color,
            start = Offset(x = 0f, y = 0f),
            end = Offset(x = 0f, y = size.height),
            strokeWidth = thicknessPx,
            pathEffect = pathEffect
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun VerticalDashedDividerPreview() {
    // fillMaxHeight supplies the line's length, and the padding leaves 8dp on each side.
    VerticalDashedDivider(
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .fillMaxHeight(),
        color = colorResource(R.color.list_item_divider_color_2)
    )
}

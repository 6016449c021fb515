package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * Builds a tag outline whose left edge is cut inward to a point 6.5dp deep at mid-height; the
 * density is needed to turn that dp depth into pixels for the path.
 */
fun getCustomShape(density: Density) = GenericShape { size, _ ->
    val width = size.width
    val height = size.height

    // Draw the pointed notch on the left side
    moveTo(0f, 0f) // Start from the top-left corner
    // The notch depth is fixed, so on a shape narrower than 6.5dp the point would lie past the
    // right edge.
    lineTo(with(density) { 6.5.dp.toPx() }, height / 2) // Notch point
    lineTo(0f, height) // Move to the bottom-left corner

    // Draw the rest of the outline
    lineTo(width, height) // Move to the bottom-right corner
    lineTo(width, 0f) // Move to the top-right corner
    // Returning to the start point leaves the path closed for both the fill and the border.
    lineTo(0f, 0f) // Close the shape back to the top-left

}

/**
 * Preview-style sample with fixed text, showing the notched shape used as border and background.
 */
@Composable
private fun CustomShapeComponent() {
    val density = LocalDensity.current
    val customShape = getCustomShape(density)

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "Expired 10 days ago",
            color = colorResource(id = R.color.text_content_dark),
            fontSize = 14.sp,
            fontFamily = MESTypography.fontFamilyRobotoCondensed,
            lineHeight = 22.sp,
            modifier = Modifier
                .padding(end = 1.dp)
                .border(0.5.dp, colorResource(id = R.color.ssl_expiry_green), customShape)
                .background(colorResource(id = R.color.ssl_expiry_green).copy(alpha = 0.1f), customShape)
                .padding(start = 15.dp, end = 5.dp)
        )
    }
}

/*
 * Draws a downward connector: a thin vertical line painted behind a Box, centred horizontally,
 * with a 20 dp down-arrow icon pinned to its bottom centre. The caller's modifier sets the size,
 * and the preview gives it a 40 dp minimum height.
 */
package com.calvodex.pingapp.ui.modules.response_time.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun ResponseDrillDownSeparator(modifier: Modifier = Modifier, arrowColor : Color = Color(0xFFBBBBBB), lineColor : Color = Color(0xFFBBBBBB)){
    Box(
        modifier = modifier.drawBehind{
            // Vertical line centred horizontally, ending just above the arrow icon
            val dx = this.size.height - 9.dp.toPx()
            // Despite its name, dy is the x coordinate shared by both endpoints, while dx above is
            // the y where the line ends.
            val dy = this.size.width/2
            // With a 40 dp tall box the line runs from 10 dp down to 31 dp, which is inside the
            // arrow's 20 dp box.
            val startY = 10.dp.toPx()
            drawLine(color = lineColor, start = Offset(dy,startY), end = Offset(dy,dx), strokeWidth = 1.dp.toPx())
        },
        contentAlignment = Alignment.BottomCenter
    ) {
        Icon(imageVector = Icons.Default.KeyboardArrowDown, contentDescription = null,
            modifier = Modifier.size(20.dp), tint = arrowColor)
    }
}

@Preview
@Composable
private fun ResponseDrillDownSeparatorPreview(){
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ){
        ResponseDrillDownSeparator(Modifier.defaultMinSize(minHeight = 40.dp))
    }
}

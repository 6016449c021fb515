/*
 * Holds the line graph's styling and layout settings: colors, padding, stroke widths and point
 * radii in dp, an axis text style built on the app typography, and a step count. Every property is
 * a var with a default, so callers can override any subset through named arguments or copy().
 * Because it is a data class, equality compares all of these fields.
 */
package com.calvodex.pingapp.ui.modules.response_time.components.line_graph

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.ui.theme.MESTypography

data class GraphProperties(
    var backgroundColor: Color = Color.White,
    var graphPointColor: Color = Color(0xFF40BC7B),
    var graphLineColor: Color = Color(0xFF40BC7B),
    var avgLineColor: Color = Color(0xFF007AFF),
    var axisColor: Color = Color(0xFFDDE4EC),
    var graphPointSelectedFillColor: Color = Color.White,
    var padding: PaddingValues = PaddingValues(20.dp),
    var axisStrokeWidth: Dp = 1.dp,
    var avgLineStrokeWidth: Dp = 0.5.dp,
    var axisPadding: Dp = 8.dp,
    var graphPointRadius: Dp = 3.dp,
    var graphPointSelectedRadius: Dp = 6.dp,
    var graphPointSelectedStroke: Dp = 1.dp,
    var graphLineStrokeWidth: Dp = 1.5.dp,
    var axisTextStyle: TextStyle = MESTypography.subtitleTextStyle.copy(
        fontSize = 13.sp,
        fontFamily = MESTypography.fontFamilyRobotoRegular,
        lineHeight = 20.sp
    ),
    var stepCount: Int = 5
)

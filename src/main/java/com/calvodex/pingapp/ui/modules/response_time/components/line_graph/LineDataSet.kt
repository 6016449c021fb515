/*
 * Holds one graph point: a text x label, an integer y value and an optional color.
 */
package com.calvodex.pingapp.ui.modules.response_time.components.line_graph

import androidx.compose.ui.graphics.Color

data class LineDataSet(
    val x: String,
    val y: Int,
    val color: Color? = null
)

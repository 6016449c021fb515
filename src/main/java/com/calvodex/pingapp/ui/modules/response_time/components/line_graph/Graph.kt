package com.calvodex.pingapp.ui.modules.response_time.components.line_graph

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * Line graph of [lineData]: y labels from [LineGraphUtil] on the left, each point's x label below
 * it, the points joined by a line, and a horizontal line at [avgResponseTime]. A tap reports the
 * point's index (-1 for the average line, -2 for neither) and its position through
 * [onPopUpPointGivenClick]; the point at [popUpPoint]'s index is drawn selected.
 */
@Composable
fun Graph(
    modifier: Modifier = Modifier,
    lineData: List<LineDataSet>,
    graphProperties: GraphProperties = GraphProperties(),
    avgResponseTime: Int?,
    popUpPoint: Pair<Int, Offset?>,
    onPopUpPointGivenClick: (Int, Offset?) -> Unit
) {
    val textMeasurer = rememberTextMeasurer()
    val focusRequester = remember { FocusRequester() }
    var size by remember { mutableStateOf(IntSize.Zero) }

    // Layout from the measured size, so the tap handler knows where the points are before drawing
    val density = LocalDensity.current
    val style = graphProperties.axisTextStyle
    val yLabels = LineGraphUtil.getYLabels(maxOf(lineData.maxOfOrNull { it.y } ?: 0, avgResponseTime ?: 0), graphProperties.stepCount)
    val yLabelTexts = yLabels.map { textMeasurer.measure(it.toString(), style) }
    val xLabelTexts = lineData.map { textMeasurer.measure(it.x, style) }
    val xLabelHeight = textMeasurer.measure("0", style).size.height
    val axisPadding = with(density) { graphProperties.axisPadding.toPx() }
    val left = with(density) { graphProperties.padding.calculateStartPadding(LayoutDirection.Ltr).toPx() } +
        (yLabelTexts.maxOfOrNull { it.size.width } ?: 0) + axisPadding
    val right = size.width - with(density) { graphProperties.padding.calculateEndPadding(LayoutDirection.Ltr).toPx() }
    val top = with(density) { graphProperties.padding.calculateTopPadding().toPx() } + xLabelHeight / 2f
    val bottom = size.height - with(density) { graphProperties.padding.calculateBottomPadding().toPx() } - xLabelHeight - axisPadding
    fun yOf(value: Int) = bottom - (bottom - top) * value / yLabels.last()
    // points in the middle of equal slots
    val slot = (right - left) / lineData.size.coerceAtLeast(1)
    val offsetList = lineData.mapIndexed { index, point -> Offset(left + slot * (index + 0.5f), yOf(point.y)) }
    val avgLine = avgResponseTime?.let { Offset(left, yOf(it)) to Offset(right, yOf(it)) }
    val avgLineBackup = remember { mutableStateOf<Pair<Offset, Offset>?>(null) }.apply { value = avgLine }

    Canvas(
        modifier = modifier
            .onSizeChanged { size = it }
            .focusRequester(focusRequester)
            .focusable()
            .pointerInput(onPopUpPointGivenClick, offsetList) {
                detectTapGestures(
                    onTap = GraphGraphClosure4x1(focusRequester, offsetList, avgLineBackup, onPopUpPointGivenClick, this)
                )
            }
    ) {
        with(graphProperties) {
            drawRect(backgroundColor)
            // y labels with a grid line at each, then the axes
            yLabels.forEachIndexed { index, label ->
                val text = yLabelTexts[index]
                drawText(text, topLeft = Offset(left - axisPadding - text.size.width, yOf(label) - text.size.height / 2f))
                drawLine(axisColor.copy(alpha = 0.5f), Offset(left, yOf(label)), Offset(right, yOf(label)), axisStrokeWidth.toPx() / 2)
            }
            drawLine(axisColor, Offset(left, top), Offset(left, bottom), axisStrokeWidth.toPx())
            drawLine(axisColor, Offset(left, bottom), Offset(right, bottom), axisStrokeWidth.toPx())

            // each point's x label below it
            xLabelTexts.forEachIndexed { index, text ->
                drawText(text, topLeft = Offset(offsetList[index].x - text.size.width / 2f, bottom + axisPadding))
            }

            // the line joins neighbouring points that are drawn (loading points are transparent)
            lineData.zipWithNext().forEachIndexed { index, (a, b) ->
                if (a.color != Color.Transparent && b.color != Color.Transparent)
                    drawLine(graphLineColor, offsetList[index], offsetList[index + 1], graphLineStrokeWidth.toPx())
            }

            avgLine?.let {
                val width = if (popUpPoint.first == -1) avgLineStrokeWidth * 3 else avgLineStrokeWidth
                drawLine(avgLineColor, it.first, it.second, width.toPx())
            }

            lineData.forEachIndexed { index, point ->
                val color = point.color ?: graphPointColor
                if (index == popUpPoint.first) {
                    drawCircle(graphPointSelectedFillColor, graphPointSelectedRadius.toPx(), offsetList[index])
                    drawCircle(color, graphPointSelectedRadius.toPx(), offsetList[index], style = Stroke(graphPointSelectedStroke.toPx()))
                } else {
                    drawCircle(color, graphPointRadius.toPx(), offsetList[index])
                }
            }
        }
    }
}

/*
 * Turns a tap on the line graph into an onPointClick call after requesting focus. It first reports
 * the index and offset of a point within 25 dp of the tap. Failing that, if avgLineBackup holds
 * endpoints, it reports -1 when the tap lies within 25 dp of the straight line through them.
 * Otherwise it reports -2 with a null offset. Dp values become pixels through the pointer input
 * scope's density.
 */
package com.calvodex.pingapp.ui.modules.response_time.components.line_graph

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.sqrt

internal class GraphGraphClosure4x1(
    private val focusRequester: FocusRequester,
    private val offsetList: List<Offset>,
    private val avgLineBackup: MutableState<Pair<Offset, Offset>?>,
    private val onPointClick: (Int, Offset?) -> Unit,
    private val pointerInputScope: PointerInputScope
) : (Offset) -> Unit {
    override fun invoke(tapOffset: Offset) {
        focusRequester.requestFocus()

        // When several points lie within the radius of the tap, the earliest one in list order
        // wins.
        val selectedPoint = offsetList.firstOrNull { point ->
            val x = tapOffset.x - point.x
            val y = tapOffset.y - point.y

            sqrt((x * x + y * y)) <= pointerInputScope.run { 25.dp.toPx() }
        }

        selectedPoint?.let {
            // indexOf returns the first equal offset, so duplicate offsets report the lower index.
            onPointClick(offsetList.indexOf(it), it)
            return
        }

        val avgLine = avgLineBackup.value

        avgLine?.let {
            val x1 = it.first.x.toDouble()
            val y1 = it.first.y.toDouble()

            val x2 = it.second.x.toDouble()
            val y2 = it.second.y.toDouble()

            val eventX = tapOffset.x.toDouble()
            val eventY = tapOffset.y.toDouble()

            // The line is unbounded, so taps beyond either endpoint still count; for endpoints
            // (0,0) and (10,0), a = 0, b = 10 and c = 0, so a tap at (5,20) is 200 / 10 = 20 px
            // away.
            val distance = shortestDistanceToPoint(
                y1 - y2,
                x2 - x1,
                (x1 * y2) - (x2 * y1),
                eventX,
                eventY
            )

            // -1 marks a tap on the average line
            if (distance < pointerInputScope.run { 25.dp.toPx() }) {
                // The reported y comes from the first endpoint, not from the tap.
                onPointClick(-1, Offset(eventX.toFloat(), y1.toFloat()))
                return
            }
        }

        // -2 marks a tap on neither a point nor the average line
        onPointClick(-2, null)
    }

    // Distance from (x, y) to the line a*x + b*y + c = 0
    private fun shortestDistanceToPoint(
        a: Double,
        b: Double,
        c: Double,
        x: Double,
        y: Double
    ): Double {
        val normalLength = kotlin.math.sqrt(a * a + b * b)

        val unsignedOffset = abs(x * a + y * b + c)

        return unsignedOffset / normalLength
    }
}

/*
 * Builds evenly spaced y-axis labels that start at zero, with the step size rounded up to a
 * multiple of 100.
 */
package com.calvodex.pingapp.ui.modules.response_time.components.line_graph

object LineGraphUtil {

    fun getYLabels(
        max: Int,
        steps: Int
    ): List<Int> {

        val safeMax = max.coerceAtLeast(1)

        val rawStep = (safeMax + steps - 1) / steps

        // For example, max 250 and steps 4 give rawStep (250+3)/4 = 63, which rounds up to a step
        // of 100, so the labels are 0, 100, 200, 300 and 400.
        val stepSize = ((rawStep + 99) / 100) * 100

        return List(steps + 1) { index ->
            index * stepSize
        }
    }
}

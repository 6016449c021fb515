/*
 * Computes summary statistics for a list of samples: the median, the population standard
 * deviation, and a jitter value that runs the gaps between consecutive samples through the
 * standard deviation.
 */
package com.calvodex.pingapp.utils

import kotlin.math.abs
import kotlin.math.sqrt

object Statistics {

    fun calculateMedian(data: List<Double>): Double {
        // Needs a non-empty list, because an empty one indexes -1 and throws; [3,1,2] gives 2, and
        // [4,1,3,2] averages its two middle values to 2.5.
        val sortedData = data.sorted()
        var median = 0.0
        if (sortedData.size % 2 == 1) {
            median = sortedData[sortedData.size / 2]
        } else {
            median = (sortedData[sortedData.size / 2 - 1] + sortedData[sortedData.size / 2]) / 2.0
        }

        return median
    }

    fun calculateStandardDeviation(data: List<Double>): Double {
        val average = data.average()
        val differenceSquares = data.map {
            val difference = it - average
            difference * difference
        }.average()
        val standardDeviation = sqrt(differenceSquares)
        return standardDeviation
    }

    // Jitter as the standard deviation of the absolute differences between consecutive samples
    fun calculateJitter(data: List<Double>): Double {
        if (data.size < 2) return 0.0
        // For example, [10,12,11] gives steps [2,1], whose deviation is 0.5.
        val steps = data.zipWithNext { a, b -> abs(a - b) }
        return Statistics.calculateStandardDeviation(steps)
    }
}

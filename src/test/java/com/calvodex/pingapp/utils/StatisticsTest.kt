/*
 * Checks the median, standard deviation and jitter that Statistics computes from short lists of
 * times.
 */
package com.calvodex.pingapp.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class StatisticsTest {
    @Test
    fun pingStatistics() {
        val times = listOf(10.0, 14.0, 12.0, 20.0)
        // Sorted 10, 12, 14, 20, the middle pair averages 13; without the trailing 20, 12 is the
        // middle value.
        assertEquals(13.0, Statistics.calculateMedian(times), 1e-9)
        assertEquals(12.0, Statistics.calculateMedian(times.dropLast(1)), 1e-9)
        // Mean 14 and squared deviations 16, 0, 4, 36 sum to 56; divided by four, not three, that
        // is 14.
        assertEquals(Math.sqrt(14.0), Statistics.calculateStandardDeviation(times), 1e-9)
        // Steps 4, 2, 8: population deviation around their mean 14/3.
        assertEquals(Math.sqrt(56.0 / 9), Statistics.calculateJitter(times), 1e-9)
        assertEquals(0.0, Statistics.calculateJitter(listOf(5.0)), 0.0)
    }
}

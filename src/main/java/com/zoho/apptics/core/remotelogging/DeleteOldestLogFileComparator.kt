/*
 * Orders files by last-modified time, oldest first.
 */
package com.zoho.apptics.core.remotelogging

import java.io.File

import kotlin.comparisons.compareValues

internal class DeleteOldestLogFileComparator<T>: Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Each element is cast to File, and compareValues gives ascending order.
        return compareValues((o1 as File).lastModified(), (o2 as File).lastModified())
    }
}

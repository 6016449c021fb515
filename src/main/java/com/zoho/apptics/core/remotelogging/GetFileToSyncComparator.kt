/*
 * Orders files by last-modified time, earliest first, the same order as the oldest-file
 * comparator.
 */
package com.zoho.apptics.core.remotelogging

import java.io.File

import kotlin.comparisons.compareValues

internal class GetFileToSyncComparator<T>: Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // A missing file reports 0 and so sorts first.
        return compareValues((o1 as File).lastModified(), (o2 as File).lastModified())
    }
}

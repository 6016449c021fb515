/*
 * Table and column names for the crash table, matching the field names of CrashStats.
 */
package com.zoho.apptics.core.exceptions

internal object Constants {
    const val CRASH_TABLE_NAME = "CrashStats"
    const val DEVICE_ID = "deviceRowId"
    const val USER_ID = "userRowId"
    const val SYNC_FAILED_COUNTER = "syncFailedCounter"
    const val CRASH_DATA = "crashJson"
}

package com.zoho.apptics.core.exceptions

import androidx.room.ColumnInfo

/**
 * Projection for the distinct device and user pairs returned by getCrashGroups.
 */
internal class ExceptionGroups(
    @ColumnInfo(name = Constants.DEVICE_ID)
    val deviceRowId: Int,

    @ColumnInfo(name = Constants.USER_ID)
    val userRowId: Int
)

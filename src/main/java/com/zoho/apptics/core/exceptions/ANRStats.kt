/*
 * Room entity holding one ANR record: device and user row ids, a timestamp, session start time, a
 * sync-failure counter and the report JSON.
 */
package com.zoho.apptics.core.exceptions

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ANRStats")
data class ANRStats(
    @ColumnInfo(name = Constants.DEVICE_ID)
    val deviceRowId: Int,
    @ColumnInfo(name = Constants.USER_ID)
    val userRowId: Int,
    val timeStamp: Long
) {
    /**
     * Left at zero so Room assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId = 0
    var sessionStartTime: Long = 0

    @ColumnInfo(name = Constants.SYNC_FAILED_COUNTER)
    var syncFailedCounter = 0

    /**
     * It stays empty until the ANR report is set.
     */
    var anrJson: String = ""
}

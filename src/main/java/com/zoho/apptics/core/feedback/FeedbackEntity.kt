/*
 * Room row for one feedback entry, tied to a device row and a user row. It holds the feedback info
 * as a JSON string, a guest value and a sync-failure count, and its rowId links attachments to it.
 */
package com.zoho.apptics.core.feedback

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zoho.apptics.core.AppticsDB

@Entity(tableName = FeedbackEntity.TABLE_NAME)
internal class FeedbackEntity(
    @ColumnInfo(name = AppticsDB.DEVICE_ROW_ID) val deviceRowId: Int,
    @ColumnInfo(name = AppticsDB.USER_ROW_ID) val userRowId: Int
) {

    companion object {
        const val TABLE_NAME = "FeedbackEntity"
    }

    /**
     * The value 0 lets Room generate the id, and AttachmentEntity rows refer to it.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0

    /**
     * Both the Kotlin field and the column default to -1.
     */
    @ColumnInfo(name = "feedbackId", defaultValue = "-1")
    var feedbackId: Long = -1

    @ColumnInfo(name = "feedInfoJson")
    var feedInfoJson: String = ""

    @ColumnInfo(name = "guestMam")
    var guestMam: String = ""

    @ColumnInfo(name = AppticsDB.SYNC_FAILED_COUNTER, defaultValue = "0")
    var syncFailedCounter: Int = 0
}

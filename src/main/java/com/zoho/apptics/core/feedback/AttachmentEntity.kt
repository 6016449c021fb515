/*
 * Room row for one attachment file that belongs to a feedback entry. It stores the file URI, flags
 * for log, diagnostics and image files, and a sync-failure count that AttachmentDao reads when
 * pruning.
 */
package com.zoho.apptics.core.feedback

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zoho.apptics.core.AppticsDB

@Entity(tableName = AttachmentEntity.TABLE_NAME)
internal class AttachmentEntity(
    @ColumnInfo(name = AppticsDB.FEEDBACK_ROW_ID) val feedbackRowId: Int
) {

    companion object {
        const val TABLE_NAME = "AttachmentEntity"
    }

    /**
     * The value 0 lets Room assign a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0

    @ColumnInfo(name = "fileUri")
    var fileUri: String = ""

    @ColumnInfo(name = "isLogFile", defaultValue = "0")
    var isLogFile: Boolean = false

    @ColumnInfo(name = "isDiagnosticsFile", defaultValue = "0")
    var isDiagnosticsFile: Boolean = false

    @ColumnInfo(name = "isImageFile", defaultValue = "1")
    var isImageFile: Boolean = false

    /**
     * Stays at 0 until failed uploads raise it; AttachmentDao prunes rows once this is above 2.
     */
    @ColumnInfo(name = AppticsDB.SYNC_FAILED_COUNTER, defaultValue = "0")
    var syncFailedCounter: Int = 0
}

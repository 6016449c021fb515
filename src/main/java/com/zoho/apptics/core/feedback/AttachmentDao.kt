/*
 * Room access to attachments, each tied to one feedback row by its feedback row id. Rows can be
 * inserted, updated or deleted one at a time, read or removed per feedback, and pruned after
 * repeated sync failures.
 */
package com.zoho.apptics.core.feedback

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.zoho.apptics.core.AppticsDB

@Dao
internal interface AttachmentDao {

    @Insert
    fun insert(attachmentEntity: AttachmentEntity)

    @Insert
    fun insertAll(entities: List<AttachmentEntity>)

    @Delete
    fun delete(attachmentEntity: AttachmentEntity)

    @Update
    fun update(attachmentEntity: AttachmentEntity)

    /**
     * Removes every attachment of the feedback, whatever its failure count.
     */
    @Query("DELETE FROM ${AttachmentEntity.TABLE_NAME} WHERE ${AppticsDB.FEEDBACK_ROW_ID}=:feedbackRowId")
    fun clearTable(feedbackRowId: Int)

    @Query("SELECT * FROM ${AttachmentEntity.TABLE_NAME} WHERE ${AppticsDB.FEEDBACK_ROW_ID}=:feedbackRowid")
    fun getAttachments(feedbackRowid: Int):List<AttachmentEntity>

    /**
     * Strictly greater than 2, so only attachments whose counter has reached 3 or more are
     * removed, and only for this feedback.
     */
    @Query("DELETE FROM ${AttachmentEntity.TABLE_NAME} WHERE ${AppticsDB.FEEDBACK_ROW_ID}=:feedbackRowid AND ${AppticsDB.SYNC_FAILED_COUNTER}>2")
    fun deleteAttachmentsWithFailureThreshold(feedbackRowid: Int)
}

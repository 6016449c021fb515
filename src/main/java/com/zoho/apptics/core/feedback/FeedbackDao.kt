/*
 * Room access to stored feedback rows. Rows can be inserted, updated, deleted or read one at a
 * time by rowid, and all of them can be listed.
 */
package com.zoho.apptics.core.feedback

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
internal interface FeedbackDao {

    /**
     * Returns the rowid that SQLite gave the new row.
     */
    @Insert
    fun insert(feedbackEntity: FeedbackEntity): Long

    @Delete
    fun delete(feedbackEntity: FeedbackEntity)

    /**
     * Despite its name, this deletes only the single row with this rowid.
     */
    @Query("DELETE FROM ${FeedbackEntity.TABLE_NAME} WHERE rowid=:rowId")
    fun clearTable(rowId: Int)

    @Update
    fun update(feedbackEntity: FeedbackEntity)

    @Query("SELECT * FROM ${FeedbackEntity.TABLE_NAME} WHERE rowid=:rowId")
    fun getFeedback(rowId: Int): FeedbackEntity

    @Query("SELECT * FROM ${FeedbackEntity.TABLE_NAME}")
    fun getAll(): List<FeedbackEntity>
}

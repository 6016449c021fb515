/*
 * Room data access for the engagementstats table, used by the engagement callbacks to store,
 * fetch, count and prune rows.
 */
package com.zoho.apptics.core.engage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
internal interface EngagementDao {
    @Query("Select * from engagementstats")
    fun fetchEngagement(): EngagementStats?

    @Query("Select * from engagementstats where rowid = :rowId")
    fun fetchEngagement(rowId: Int): EngagementStats?

    @Update
    fun update(engagementStats: EngagementStats)

    @Insert
    fun insert(engagementStats: EngagementStats)

    @Query("Delete from engagementstats where rowid = :rowId")
    fun deleteEngagement(rowId: Int)

    @Query("Update engagementstats set sync_failed = sync_failed + 1 where rowid = :rowId")
    fun updateSyncFailedCounter(rowId: Int)

    /**
     * Deletes rows strictly older than the cutoff: with cutoff 1000, a row with timestamp 999 is
     * removed and one with 1000 is kept.
     */
    @Query("delete from engagementstats where :timeInMillisBefore > timestamp")
    fun deleteOlderData(timeInMillisBefore: Long)

    /**
     * Strictly greater: with threshold 3, a row at sync_failed 3 stays and one at 4 is deleted.
     */
    @Query("delete from engagementstats where sync_failed > :threshold")
    fun deleteWithSyncFailedThreshold(threshold: Int)

    @Query("Select count() from engagementstats")
    fun count(): Int
}

/*
 * Room DAO for ANR rows. It inserts rows and lists the distinct device and user pairs. It walks
 * each pair's rows one at a time in rowId order. It deletes rows by id, by age or by failure
 * count, and counts failed uploads by id.
 */
package com.zoho.apptics.core.exceptions

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
internal interface ANRDao {

    @Insert
    fun insert(anrStats: ANRStats): Long

    @Query("SELECT DISTINCT deviceRowId, userRowId FROM ANRStats")
    fun getANRGroups(): List<ANRGroups>

    /**
     * The group's first row after afterRowId, so 0 gives its first row.
     */
    @Query("SELECT * FROM ANRStats WHERE deviceRowId = :deviceRowId AND userRowId = :userRowId AND rowId > :afterRowId ORDER BY rowId LIMIT 1")
    fun getANR(deviceRowId: Int, userRowId: Int, afterRowId: Int): ANRStats?

    @Query("DELETE FROM ANRStats WHERE rowId IN (:ids)")
    fun deleteANR(ids: List<Int>)

    /**
     * Deletes rows whose timeStamp is earlier than the cutoff; rows with exactly the cutoff time
     * are kept.
     */
    @Query("DELETE FROM ANRStats WHERE timeStamp < :timeInMillisBefore")
    fun deleteOldANR(timeInMillisBefore: Long)

    /**
     * The threshold is inclusive: with 3, rows that have failed 3 or more times are deleted.
     */
    @Query("DELETE FROM ANRStats WHERE syncFailedCounter >= :threshold")
    fun deleteANRWithSyncFailedThreshold(threshold: Int)

    /**
     * Adds one to every listed row in a single statement; ids with no row are skipped.
     */
    @Query("UPDATE ANRStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId IN (:ids)")
    fun updateSyncFailedCounter(ids: List<Int>)
}

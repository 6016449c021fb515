package com.zoho.apptics.core.exceptions

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
internal interface ANRDao {

    @Insert
    suspend fun insert(anrStats: ANRStats): Long

    @Query("SELECT DISTINCT deviceRowId, userRowId FROM ANRStats")
    suspend fun getANRGroups(): List<ANRGroups>

    /**
     * The group's first row after afterRowId, so 0 gives its first row.
     */
    @Query("SELECT * FROM ANRStats WHERE deviceRowId = :deviceRowId AND userRowId = :userRowId AND rowId > :afterRowId ORDER BY rowId LIMIT 1")
    suspend fun getANR(deviceRowId: Int, userRowId: Int, afterRowId: Int): ANRStats?

    @Query("DELETE FROM ANRStats WHERE rowId IN (:ids)")
    suspend fun deleteANR(ids: List<Int>)

    @Query("DELETE FROM ANRStats WHERE timeStamp < :timeInMillisBefore")
    suspend fun deleteOldANR(timeInMillisBefore: Long)

    @Query("DELETE FROM ANRStats WHERE syncFailedCounter >= :threshold")
    suspend fun deleteANRWithSyncFailedThreshold(threshold: Int)

    @Query("UPDATE ANRStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId IN (:ids)")
    suspend fun updateSyncFailedCounter(ids: List<Int>)
}

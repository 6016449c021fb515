/*
 * Room queries over the crash table. They insert and count rows, prune rows by session age or by
 * failure count, and read one crash at a time for a device and user pair.
 */
package com.zoho.apptics.core.exceptions

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
internal interface CrashDao {

    @Insert(entity = CrashStats::class)
    fun insert(crash: CrashStats): Long

    @Query("SELECT COUNT(*) FROM ${Constants.CRASH_TABLE_NAME}")
    fun count(): Int

    @Query("DELETE FROM ${Constants.CRASH_TABLE_NAME} WHERE sessionStartTime < :timeInMillisBefore")
    fun deleteOlderCrash(timeInMillisBefore: Long)

    /**
     * Returns the row with the smallest rowId at or above fromRowId. A caller can page through
     * rows by passing the last rowId + 1, and null means no rows remain.
     */
    @Query("SELECT * FROM ${Constants.CRASH_TABLE_NAME} WHERE ${Constants.DEVICE_ID} = :deviceRowId AND ${Constants.USER_ID} = :userRowId AND rowId >= :fromRowId ORDER BY rowId LIMIT 1")
    fun getCrash(deviceRowId: Int, userRowId: Int, fromRowId: Int): CrashStats?

    @Query("SELECT DISTINCT ${Constants.DEVICE_ID},${Constants.USER_ID} FROM ${Constants.CRASH_TABLE_NAME}")
    fun getCrashGroups(): List<ExceptionGroups>

    @Query("UPDATE ${Constants.CRASH_TABLE_NAME} SET ${Constants.SYNC_FAILED_COUNTER} = ${Constants.SYNC_FAILED_COUNTER} + 1 WHERE rowId IN (:ids)")
    fun updateSyncFailedCounter(ids: List<Int>)

    @Query("DELETE FROM ${Constants.CRASH_TABLE_NAME} WHERE rowId IN (:ids)")
    fun deleteCrashes(ids: List<Int>)

    /**
     * With threshold 3, rows whose counter is 3 or more are deleted.
     */
    @Query("DELETE FROM ${Constants.CRASH_TABLE_NAME} WHERE ${Constants.SYNC_FAILED_COUNTER} >= :threshold")
    fun deleteCrashesWithSyncFailedThresold(threshold: Int)
}

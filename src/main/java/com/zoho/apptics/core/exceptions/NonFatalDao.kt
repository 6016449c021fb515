/*
 * Room queries over NonFatalStats that support sending non-fatal reports in batches. Rows are
 * grouped by device and user, read one at a time, and either deleted once sent or given a higher
 * failure count. Rows are also purged by failure threshold, by session or by age.
 */
package com.zoho.apptics.core.exceptions

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
internal interface NonFatalDao {

    /**
     * Returns the lowest-rowId row at or after fromRowId for one device/user pair, or null when
     * none is left, so callers can step through rows by passing the last rowId plus one.
     */
    @Transaction
    @Query("SELECT * FROM NonFatalStats WHERE deviceRowId=:deviceRowId AND userRowId=:userRowId AND rowId>=:fromRowId ORDER BY rowId LIMIT 1")
    fun getNonFatal(deviceRowId: Int, userRowId: Int, fromRowId: Int): NonFatalStats?

    @Query("SELECT COUNT(*) FROM NonFatalStats")
    fun count(): Int

    @Transaction
    @Insert
    fun insert(nonFatalStats: NonFatalStats)

    @Transaction
    @Query("DELETE FROM NonFatalStats WHERE rowid IN (:ids)")
    fun deleteNonFatals(ids: List<Int>)

    @Transaction
    @Query("DELETE FROM NonFatalStats WHERE rowid IN (:rowIds)")
    fun deleteOlderNonFatal(rowIds: List<Int>)

    @Transaction
    @Query("SELECT rowid FROM NonFatalStats WHERE sessionId = :sessionId")
    fun getNonFatalRowIdsForSessionId(sessionId : Long) : List<Int>;

    @Transaction
    @Query("SELECT DISTINCT deviceRowId, userRowId FROM NonFatalStats")
    fun getNonFatalGroups(): List<ExceptionGroups>

    /**
     * Adds exactly one to each listed row. Ids that are missing from the table are ignored.
     */
    @Transaction
    @Query("UPDATE NonFatalStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowid IN (:ids)")
    fun updateSyncFailedCounter(ids: List<Int>)

    /**
     * The comparison is strict, so with a threshold of 3 a row is deleted only once its counter
     * reaches 4.
     */
    @Transaction
    @Query("DELETE FROM NonFatalStats WHERE syncFailedCounter > :counterThreshold")
    fun deleteNonFatalsWithSyncFailedThresold(counterThreshold: Int)

    /**
     * Reads sessionId as 14 digits (year, month, day, hour, minute, second) and turns it into UTC
     * epoch seconds; "+ 0" makes that text numeric. Rows are deleted when that time is earlier
     * than the cutoff, with the cutoff's milliseconds truncated to whole seconds.
     */
    @Transaction
    @Query("DELETE FROM NonFatalStats WHERE :timeInMillisBefore / 1000 > strftime('%s', substr(sessionId, 1, 4) || '-' || substr(sessionId, 5, 2) ||  '-' || substr(sessionId, 7, 2) ||  ' ' || substr(sessionId, 9, 2) || ':' ||  substr(sessionId, 11, 2) || ':' || substr(sessionId, 13, 2), 'utc') + 0")
    fun deleteOlderNonFatals(timeInMillisBefore: Long)
}

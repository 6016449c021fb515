package com.zoho.apptics.core.exceptions

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
internal interface NonFatalDao {

    /**
     * Only the first matching row is returned, or null when no row matches the device, user and
     * session lower bound.
     */
    @Transaction
    @Query("SELECT * FROM ${NonFatalStats.TABLE_NAME} WHERE ${CommonExClass.DEVICE_ROW_ID}=:deviceRowId AND ${CommonExClass.USER_ROW_ID}=:userRowId AND ${NonFatalStats.SESSION_ID}>=:fromRowId")
    suspend fun getNonFatal(deviceRowId: Int, userRowId: Int, fromRowId: Int): NonFatalStats?

    @Transaction
    @Insert
    suspend fun insert(nonFatalStats: NonFatalStats)

    @Transaction
    @Query("DELETE FROM ${NonFatalStats.TABLE_NAME} WHERE rowid IN (:ids)")
    suspend fun deleteNonFatals(ids: List<Int>)

    @Transaction
    @Query("DELETE FROM Non_Fatal_Stats WHERE rowid IN (:rowIds)")
    suspend fun deleteOlderNonFatal(rowIds: List<Int>)

    @Transaction
    @Query("SELECT rowid FROM Non_Fatal_Stats WHERE `SESSION_ID` = :sessionId")
    suspend fun getNonFatalRowIdsForSessionId(sessionId : Long) : List<Int>;

    /**
     * Rows are grouped by exception type alone, so the message and stack trace come from an
     * arbitrary row in each group.
     */
    @Transaction
    @Query(
        "SELECT ${CommonExClass.EXCEPTION_TYPE},${CommonExClass.MESSAGE},${CommonExClass.STACK_TRACE}," +
                " COUNT (*) AS ${ExceptionGroups.GROUP_COUNT} FROM Non_Fatal_Stats GROUP BY ${CommonExClass.EXCEPTION_TYPE} ORDER BY ${ExceptionGroups.GROUP_COUNT} DESC"
    )
    suspend fun getNonFatalGroups(): List<ExceptionGroups>;

    /**
     * An empty id list matches no rows and changes nothing.
     */
    @Transaction
    @Query("UPDATE Non_Fatal_Stats SET `SYNC_FAILED_COUNTER` = `SYNC_FAILED_COUNTER` + 1 WHERE rowid IN (:ids)")
    suspend fun updateSyncFailedCounter(ids: List<Int>)

    /**
     * The comparison is strictly greater, so a threshold of 2 deletes rows whose counter is 3 or
     * more.
     */
    @Transaction
    @Query("DELETE FROM Non_Fatal_Stats WHERE SYNC_FAILED_COUNTER > :counterThreshold")
    suspend fun deleteNonFatalsWithSyncFailedThresold(counterThreshold: Int)

    /**
     * SESSION_ID is read as a yyyyMMddHHmmss string. For example, 20240102030405 becomes
     * 2024-01-02 03:04:05 and is converted to epoch seconds, and rows older than the cutoff in
     * seconds are deleted.
     */
    @Transaction
    @Query("DELETE FROM Non_Fatal_Stats WHERE :timeInMillisBefore / 1000 > strftime('%s', substr(`SESSION_ID`, 1, 4) || '-' || substr(`SESSION_ID`, 5, 2) ||  '-' || substr(`SESSION_ID`, 7, 2) ||  ' ' || substr(`SESSION_ID`, 9, 2) || ':' ||  substr(`SESSION_ID`, 11, 2) || ':' || substr(`SESSION_ID`, 13, 2), 'utc') + 0")
    suspend fun deleteOlderNonFatals(timeInMillisBefore: Long)
}

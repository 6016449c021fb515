/*
 * Room DAO that reads, inserts and updates token rows through suspend calls.
 */
package com.zoho.apptics.core.jwt

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
internal interface JwtDao {

    /**
     * Matches with LIKE rather than =, so a % or _ in the argument acts as a wildcard. Without
     * wildcards it matches the exact id, ignoring ASCII case.
     */
    @Query("SELECT * FROM AppticsJwtInfo WHERE mappedDeviceId LIKE :mappedDeviceId")
    suspend fun getJwtInfo(mappedDeviceId: String): AppticsJwtInfo?

    @Insert
    suspend fun insert(jwtInfo: AppticsJwtInfo)

    @Update
    suspend fun update(jwtInfo: AppticsJwtInfo)
}

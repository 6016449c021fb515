package com.zoho.apptics.core.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
internal interface UserDao {
    /**
     * Returns the new row id assigned by Room; a conflict on insert is not replaced, since no
     * conflict strategy is given.
     */
    @Insert
    suspend fun insert(userInfo: AppticsUserInfo): Long

    /**
     * Room matches the row by the entity's primary key, so the passed object must carry it.
     */
    @Update
    suspend fun update(userInfo: AppticsUserInfo)

    // Marks the user with the given user id as current and clears the flag on all others.
    @Query(
        "Update AppticsUserInfo set isCurrent = " +
                "CASE " +
                "WHEN userId = :currentUserId Then 1 " +
                "else 0 " +
                "end"
    )
    /**
     * Any id matching no row clears isCurrent on every row, leaving no current user.
     */
    suspend fun updateCurrentUserState(currentUserId: String)

    /**
     * Returns null when no row has this apptics id.
     */
    @Query("Select * from AppticsUserInfo where appticsId = :appticsId")
    suspend fun getUserWithAppticsId(appticsId: String): AppticsUserInfo?

    @Query("Select * from AppticsUserInfo where rowID = :id")
    suspend fun getUserWithRowId(id: Int): AppticsUserInfo?

    @Query("Select * from AppticsUserInfo where userID = :id")
    suspend fun getUserWithId(id: String): AppticsUserInfo?

    @Query("Select * from AppticsUserInfo where currentUser = 1")
    suspend fun getCurrentUser(): AppticsUserInfo?
}

package com.zoho.apptics.core.jwt

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
internal interface JwtDao {

    @Query("SELECT * FROM AppticsJwtInfo WHERE mappedDeviceId LIKE :mappedDeviceId")
    fun getJwtInfo(mappedDeviceId: String): AppticsJwtInfo?

    @Query("SELECT * FROM AppticsJwtInfo WHERE mappedDeviceId LIKE :mappedDeviceId")
    fun getJwt(mappedDeviceId: String): AppticsJwtInfo?

    @Insert
    fun insert(jwtInfo: AppticsJwtInfo)

    @Update
    fun update(jwtInfo: AppticsJwtInfo)

    @Update
    fun updateUserPrivilege(jwtInfo: AppticsJwtInfo)
}

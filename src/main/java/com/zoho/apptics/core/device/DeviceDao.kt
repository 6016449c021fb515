package com.zoho.apptics.core.device

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Data Access Object (DAO) interface for managing device-related data in the Apptics SDK database.
 *
 * This DAO provides methods for inserting, retrieving, and updating device information in the local database.
 * It supports operations to manage the current device, lookups by ID, and tracking synchronization with the server.
 *
 * @see AppticsDeviceInfo
 */
@Dao
internal interface DeviceDao {

    /**
     * Retrieves the current device information.
     *
     * @return The [AppticsDeviceInfo] object representing the current device, or `null` if no device is found.
     */
    @Query("SELECT * from device where isCurrentDevice = 1")
    suspend fun getCurrentDeviceInfo(): AppticsDeviceInfo?

    /**
     * Retrieves the [AppticsDeviceInfo] entity from the database using the device's row id.
     *
     * @param id The row id of the device to fetch.
     * @return The device information if a device with the provided row id is found, or `null` if no such device exists.
     */
    @Query("SELECT * from device where rowId= :id")
    suspend fun getDeviceInfoWithRowId(id: Int): AppticsDeviceInfo?


    /**
     * Retrieves the device information based on the [deviceId].
     *
     * @param deviceId The unique identifier of the device.
     * @return The device information, or `null` if not found.
     */
    @Query("SELECT *  from device where uuid= :deviceId")
    suspend fun getDeviceInfoWithAppticsDeviceId(deviceId: String): AppticsDeviceInfo?

    /**
     * Retrieves the unique identifier (`uuid`) of the last synced device.
     */
    @Query("SELECT uuid from device where lastSynced = true")
    suspend fun getUuidForLastSyncedDevice(): String?

    /**
     * Inserts a new device information record into the database.
     *
     * @param appticsDeviceInfo The [AppticsDeviceInfo] object containing the device data to be inserted.
     * @return The row ID of the newly inserted record.
     */
    @Insert
    suspend fun insert(appticsDeviceInfo: AppticsDeviceInfo): Long

    /**
     * Updates an existing device information record in the database.
     *
     * @param appticsDeviceInfo The [AppticsDeviceInfo] object containing the updated data.
     */
    @Update
    suspend fun update(appticsDeviceInfo: AppticsDeviceInfo)
}

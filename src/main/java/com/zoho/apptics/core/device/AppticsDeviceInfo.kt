/*
 * Room entity and data class describing this device and app build; the ids the server assigns are
 * kept in mutable body properties. getDeviceRegistrationBodyJson builds the registration request
 * from the constructor fields. updateDeviceWithDeviceRegisterResponse copies the ids from the
 * reply and sets isValid. asMetaJson reports those ids together with the app identifiers. Several
 * fields are stored under other column names, and read-only aliases expose them under those names.
 */
package com.zoho.apptics.core.device

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import org.json.JSONObject

/**
 * The device as registered with the server. Equality covers the constructor fields only, so a
 * device whose state is unchanged keeps its row; the ids the server assigns are kept in the vars.
 */
@Entity
data class AppticsDeviceInfo(
    val uuid: String,
    @ColumnInfo(name = "model") val deviceModel: String,
    val deviceType: String,
    val appVersionName: String,
    val appVersionCode: String,
    val serviceProvider: String,
    val timeZone: String,
    @ColumnInfo(name = "ram") val totalRAM: String,
    @ColumnInfo(name = "rom") val totalROM: String,
    @ColumnInfo(name = "osVersion") val androidVersion: String,
    val screenWidth: String,
    val screenHeight: String,
    @ColumnInfo(name = "appticsAppVersionId") val appVersionId: String,
    @ColumnInfo(name = "appticsAppReleaseVersionId") val appReleaseId: String,
    @ColumnInfo(name = "appticsPlatformId") val pid: String,
    @ColumnInfo(name = "appticsFrameworkId") val frameworkId: String,
    val appticsAaid: String,
    val appticsApid: String,
    val appticsMapId: String,
    @ColumnInfo(name = "appticsRsaKey") val rsa: String
) {
    /**
     * Flags kept on the row; of these, this class sets only isValid, in
     * updateDeviceWithDeviceRegisterResponse.
     */
    var isDirty: Boolean = false
    var isAnonDirty: Boolean = false
    var isValid: Boolean = false

    // -1 until the server has assigned the id.
    var deviceTypeId: Long = -1
    var timeZoneId: Long = -1
    var modelId: Long = -1
    var deviceId: String = ""
    var anonymousId: String = ""
    var osVersionId: Long = -1
    /**
     * Starts at 0 and is sent unchanged in asMetaJson unless set elsewhere.
     */
    var flagTime: Long = 0
    var os: String = "android"

    /**
     * A rowId of 0 lets Room assign the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0

    /**
     * Aliases that return constructor values under their column names, so either name can be used.
     */
    val appticsAppVersionId: String
        get() = appVersionId

    val model: String
        get() = deviceModel

    val ram: String
        get() = totalRAM

    val rom: String
        get() = totalROM

    val osVersion: String
        get() = androidVersion

    val appticsAppReleaseVersionId: String
        get() = appReleaseId

    val appticsPlatformId: String
        get() = pid

    val appticsFrameworkId: String
        get() = frameworkId

    val appticsRsaKey: String
        get() = rsa

    /**
     * Sends identity and hardware fields only. The server ids, apid, mapId and rsa are not part of
     * the registration body.
     */
    fun getDeviceRegistrationBodyJson(): JSONObject = JSONObject().apply {
        put("model", deviceModel)
        put("devicetype", deviceType)
        put("os", os)
        put("osversion", androidVersion)
        put("appversionname", appVersionName)
        put("appversioncode", appVersionCode)
        put("serviceprovider", serviceProvider)
        put("timezone", timeZone)
        put("ram", totalRAM)
        put("rom", totalROM)
        put("screenwidth", screenWidth)
        put("screenheight", screenHeight)
        put("appversionid", appVersionId)
        put("appreleaseversionid", appReleaseId)
        put("platformid", pid)
        put("frameworkid", frameworkId)
        put("aaid", appticsAaid)
    }

    /**
     * Takes the ids the server assigned; a registration also takes the device and anonymous ids.
     */
    fun updateDeviceWithDeviceRegisterResponse(response: JSONObject, isRegistration: Boolean) {
        // Only a registration replaces deviceId and anonymousId; an update keeps the stored ones.
        if (isRegistration) {
            deviceId = response.optString("deviceid", deviceId)
            anonymousId = response.optString("anondeviceid", anonymousId)
        }
        // Each optLong falls back to the current value, so a key missing from the reply leaves
        // that id unchanged instead of resetting it.
        modelId = response.optLong("modelid", modelId)
        osVersionId = response.optLong("osversionid", osVersionId)
        timeZoneId = response.optLong("timezoneid", timeZoneId)
        deviceTypeId = response.optLong("devicetypeid", deviceTypeId)
        // Valid only once all four ids differ from -1. For example, a new device whose reply has
        // modelid, osversionid and timezoneid but no devicetypeid stays invalid.
        isValid = modelId != -1L && osVersionId != -1L && timeZoneId != -1L && deviceTypeId != -1L
    }

    /**
     * Identifies the device by its server ids rather than the raw model, OS and time-zone strings,
     * and adds apid and flagtime.
     */
    fun asMetaJson(): JSONObject = JSONObject().apply {
        put("modelid", modelId)
        put("osversionid", osVersionId)
        put("timezoneid", timeZoneId)
        put("devicetypeid", deviceTypeId)
        put("appversionid", appVersionId)
        put("appreleaseversionid", appReleaseId)
        put("platformid", pid)
        put("frameworkid", frameworkId)
        put("aaid", appticsAaid)
        put("apid", appticsApid)
        put("flagtime", flagTime)
    }
}

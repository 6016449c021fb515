/*
 * Keeps a local database row describing this device and app build, and pushes it to the server
 * through register, update and anonymous-update calls. init runs once in the background under
 * deviceInitMutex. It migrates old SDK data a single time, builds a fresh snapshot, and inserts a
 * new row only when that snapshot differs from the latest stored one, recording the row id in
 * currentDeviceRowId. syncDeviceWithRetry serializes syncs with deviceSyncMutex and drives
 * syncDevice. syncDevice registers a row that lacks ids, or else sends whatever its isDirty and
 * isAnonDirty flags mark as pending, stores returned tokens in the JWT manager and writes the row
 * back.
 */
package com.zoho.apptics.core.device

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.aaId
import com.zoho.apptics.core.apId
import com.zoho.apptics.core.appReleaseVersionId
import com.zoho.apptics.core.getAppVersionCode
import com.zoho.apptics.core.appVersionId
import com.zoho.apptics.core.getAppVersionName
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.getDeviceModel
import com.zoho.apptics.core.getDeviceType
import com.zoho.apptics.core.getDisplayMetrics
import com.zoho.apptics.core.frameworkId
import com.zoho.apptics.core.getJwtEncodedPayloadString
import com.zoho.apptics.core.mapId
import com.zoho.apptics.core.getOsVersion
import com.zoho.apptics.core.pid
import com.zoho.apptics.core.rsa
import com.zoho.apptics.core.getServiceProvider
import com.zoho.apptics.core.getTimeZone
import com.zoho.apptics.core.getTotalRAM
import com.zoho.apptics.core.getTotalROM
import com.zoho.apptics.core.isConnected
import com.zoho.apptics.core.rsaEncrypt
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.jwt.AppticsJwtManager
import com.zoho.apptics.core.migration.AppticsMigration
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserInfo
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The dispatcher defaults to Dispatchers.IO, but migrateFromOldSDK, updateAnonymousDevice and
 * registerOrUpdateDevice switch to Dispatchers.IO directly, so a dispatcher passed here does not
 * govern those calls.
 */
internal class AppticsDeviceManagerImpl(
    private val context: Context,
    private val appticsNetwork: AppticsNetwork,
    private val appticsDb: AppticsDBWrapper,
    private val appticsJwtManager: AppticsJwtManager,
    private val trackingState: AppticsDeviceTrackingState,
    private val migration: AppticsMigration,
    private val preferences: SharedPreferences,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AppticsDeviceManager {

    /**
     * Holds -1 until init's coroutine either matches a stored row or gets an id back from the
     * insert; if the insert yields null, it keeps its previous value.
     */
    override var currentDeviceRowId: Int = -1

    /**
     * Held for a whole sync run, so two concurrent syncs cannot interleave register and update
     * calls on the same row.
     */
    private val deviceSyncMutex = Mutex()
    /**
     * Held by init for its entire run and by the public read methods, so a read issued during
     * startup waits until migration and insertion have finished.
     */
    private val deviceInitMutex = Mutex()

    /**
     * Called only from init, which already holds deviceInitMutex; kotlinx Mutex is not reentrant,
     * so calling getCurrentDeviceInfo there would suspend forever.
     */
    private suspend fun getCurrentDeviceInfoWithoutLock(): AppticsDeviceInfo? {
        val query = AppticsDeviceManagerImplGetCurrentDeviceInfoWithoutLockClosure2()
        return appticsDb.safeDbCall(query)
    }

    /**
     * Suspends while init holds the lock, then queries on the injected dispatcher.
     */
    override suspend fun getCurrentDeviceInfo(): AppticsDeviceInfo? {
        return withContext(dispatcher) {
            deviceInitMutex.withLock {
                val query = AppticsDeviceManagerImplGetCurrentDeviceInfoClosure2x1x1()
                appticsDb.safeDbCall(query)
            }
        }
    }

    /**
     * Looks up a stored row by its row id, under the same init lock as getCurrentDeviceInfo.
     */
    override suspend fun getDeviceInfoWithId(id: Int): AppticsDeviceInfo? {
        return withContext(dispatcher) {
            deviceInitMutex.withLock {
                val query = AppticsDeviceManagerImplGetDeviceInfoWithIdClosure2x1x1(id)
                appticsDb.safeDbCall(query)
            }
        }
    }

    /**
     * Takes no lock of its own; it relies on init holding deviceInitMutex, and returns the new row
     * id as Long, or null.
     */
    private suspend fun insertDInfo(deviceInfoAtCurrentState: AppticsDeviceInfo): Long? {
        return withContext(dispatcher) {
            val query = AppticsDeviceManagerImplInsertDInfoClosure2x1(deviceInfoAtCurrentState)
            appticsDb.safeDbCall(query)
        }
    }

    override suspend fun syncDeviceWithRetry(deviceRowId: Int): AppticsResponse {
        return withContext(dispatcher) {
            // Resolving the current row and both attempts all happen inside the lock, so the retry
            // cannot race with another sync. For example, row id 0 with a current row 5 syncs row
            // 5, and on SESSION_TOKEN_EXPIRED syncs row 5 once more.
            deviceSyncMutex.withLock {
                // a row id of 0 stands for the current device
                val resolvedRowId =
                    if(deviceRowId == 0){
                        (getCurrentDeviceInfo() ?: return@withContext AppticsResponse.apiFailureResponse()).rowId
                    }
                    else deviceRowId
                var response = syncDevice(resolvedRowId)

                // The retry reuses the row id resolved above. Only one retry is
                // made, with forceJwtRefresh set.
                if(response.statusCode == AppticsResponse.StatusCodes.SESSION_TOKEN_EXPIRED){
                    response = syncDevice(resolvedRowId, true)
                }

                return@withContext response
            }
        }
    }

    /**
     * Reads the old SDK's uuid and device id pair; the first becomes the row's uuid and the second
     * its device id. The old data is deleted afterwards even when no pair exists.
     */
    private suspend fun migrateFromOldSDK(){
        withContext(Dispatchers.IO){
            migration.getCurrentUuidVsDeviceIdPair()?.let { pair ->
                // Insert device information
                val deviceInfo = prepareDeviceInfoForMigration(context, pair.first, pair.second)
                // Marked dirty so that the next sync sends both updates for the migrated row.
                deviceInfo.isAnonDirty = true
                deviceInfo.isDirty = true
                deviceInfo.isValid = true
                // Registers an empty token at time 0 under the migrated device id, so the JWT
                // manager has an entry for it before any sync.
                appticsJwtManager.addOrUpdateToken(pair.second, "", 0L)
                appticsDb.safeDbCall(AppticsDeviceManagerImplMigrateFromOldSDKClosure2x1(deviceInfo))

                // Insert user information
                migration.getUserIdAndTrackingState()?.let {triple ->
                    trackingState.currentTrackingState = triple.third.toInt()
                    // The triple carries the user id, the Apptics user id and the tracking state;
                    // the tracking state is restored even when either id is null.
                    val userId = triple.first
                    val appticsUserId = triple.second

                    // A user row is written only when both ids are present.
                    if(userId != null && appticsUserId != null){
                        val versionId = context.appVersionId
                        val userInfo = AppticsUserInfo(userId, versionId, true)
                        userInfo.appticsUserId = appticsUserId
                        userInfo.isFromOldSDK = true
                        appticsJwtManager.updateUserPrivilege(pair.second, appticsUserId, "")
                        appticsDb.safeDbCall(AppticsDeviceManagerImplMigrateFromOldSDKClosure2x2(userInfo))
                    }
                }
            }

            // clean up the old SDK's data
            migration.delete()
        }
    }

    override fun init(){
        // Fire-and-forget: init returns at once, and callers that need the result go through the
        // mutex-guarded read methods.
        CoroutineScope(dispatcher).launch {
            deviceInitMutex.withLock{
                // The flag is written only after migrateFromOldSDK returns, and commit() persists
                // it synchronously. If migration throws, the flag stays false and migration runs
                // again on the next init.
                if(!preferences.getBoolean(MIGRATED_FROM_OLD_SDK, false)){
                    migrateFromOldSDK()
                    preferences.edit().putBoolean(MIGRATED_FROM_OLD_SDK, true).commit()
                }
                // Uses the persisted random UUID, so unchanged devices produce equal snapshots
                // across launches.
                val deviceInfoAtCurrentState = prepareDeviceInfoWithCurrentState(context)
                val lastKnownDeviceInfo: AppticsDeviceInfo? = getCurrentDeviceInfoWithoutLock()

                // An unchanged snapshot reuses the stored row, leaving its dirty flags as they
                // were.
                if (lastKnownDeviceInfo != null && lastKnownDeviceInfo == deviceInfoAtCurrentState) {
                    currentDeviceRowId = lastKnownDeviceInfo.rowId
                    return@launch
                }

                // A new or changed snapshot starts dirty, so the next sync sends both the device
                // update and the anonymous update.
                deviceInfoAtCurrentState.isAnonDirty = true
                deviceInfoAtCurrentState.isDirty = true

                /*
                If the app version has changed since the last known device info,
                mark the current app version as not archived in AppticsModule.
                 */
                if(lastKnownDeviceInfo != null && (lastKnownDeviceInfo.appVersionCode != deviceInfoAtCurrentState.appVersionCode || lastKnownDeviceInfo.appVersionName != deviceInfoAtCurrentState.appVersionName)){
                    AppticsModule.isCurrentVersionArchived = false
                }

                /*
                    A device that is not registered yet is inserted with an empty device ID;
                    registration happens later during device sync.
                 */
                deviceInfoAtCurrentState.deviceId = lastKnownDeviceInfo?.deviceId ?: ""
                // Carrying over both ids turns a changed snapshot into an update of the existing
                // registration. With no previous row both ids are empty, which sends syncDevice
                // down its registration path.
                deviceInfoAtCurrentState.anonymousId = lastKnownDeviceInfo?.anonymousId ?: ""
                insertDInfo(deviceInfoAtCurrentState)?.toInt()?.let {
                    currentDeviceRowId = it
                }
            }
        }
    }

    /**
     * Works in three phases: registration when either id is missing, then a device update if
     * isDirty, then an anonymous update if isAnonDirty. Any failure returns early with that
     * phase's response, so later phases wait for the next sync.
     */
    private suspend fun syncDevice(deviceRowId: Int, forceJwtRefresh: Boolean = false): AppticsResponse {
        return withContext(dispatcher) {
            // The row is reloaded from the database, so flags cleared by an earlier sync are seen
            // here.
            val deviceInfo: AppticsDeviceInfo = appticsDb.safeDbCall { deviceDao.getDeviceInfoWithRowId(deviceRowId) } ?: return@withContext AppticsResponse.apiFailureResponse()

            if(deviceInfo.deviceId.isEmpty() || deviceInfo.anonymousId.isEmpty()) {
                // Without connectivity, this returns a failure before making any network call.
                if (!context.isConnected()) return@withContext AppticsResponse.apiFailureResponse()
                // Captures the device id from before the response, because registerOrUpdateDevice
                // overwrites deviceInfo from the server's data.
                val deviceId = deviceInfo.deviceId
                // For a first registration, the device id passed here is an empty string.
                val authToken = appticsJwtManager.getBearerToken(deviceInfo.deviceId, forceJwtRefresh) ?: return@withContext AppticsResponse.apiFailureResponse()
                val requestTime = getCurrentTime()
                // An empty device id means a first registration, where isNew is true and no device
                // id is sent. A present device id with an empty anonymous id goes as a migration,
                // sending the existing id with isNew true.
                val response =
                    if(deviceInfo.deviceId == "")
                        registerOrUpdateDevice(deviceInfo, authToken)
                    else
                        registerOrUpdateDevice(deviceInfo, authToken, isMigration = true)
                if(response.isSuccess){
                    // optString yields an empty string and optLong yields 0 when a key is absent,
                    // which the checks below rely on.
                    val authToken = response.dataJson.optString("token")
                    val anonAuthToken = response.dataJson.optString("anon_token")
                    val validUntilTime = response.dataJson.optLong("time")
                    val migratedDeviceId = response.dataJson.optString("deviceid")

                    // deviceInfo.deviceId here is the value after applying the response, which may
                    // differ from the captured deviceId.
                    if(authToken.isNotEmpty()){
                        appticsJwtManager.addOrUpdateToken(deviceInfo.deviceId, authToken, requestTime)
                    }
                    else if(migratedDeviceId.isNotEmpty() && deviceId.isNotEmpty()){
                        // When no new token came back but the server returned a device id, the
                        // token stored under the old id is copied to the current id.
                        appticsJwtManager.getJWTforDeviceId(deviceId)?.let { jwtTokenInfo ->
                            appticsJwtManager.addOrUpdateToken(deviceInfo.deviceId, jwtTokenInfo.authToken, requestTime)
                        }
                    }

                    // The anonymous token is stored only when both it and its expiry are present,
                    // keyed by the anonymous id and linked to the device id.
                    if(anonAuthToken.isNotEmpty() && validUntilTime != 0L) {
                        appticsJwtManager.addOrUpdateToken(deviceInfo.anonymousId, anonAuthToken, requestTime, deviceInfo.deviceId, validUntilTime)
                    }
                    // A registration sends the full body, so both pending flags clear together; on
                    // failure the row stays untouched.
                    deviceInfo.isDirty = false
                    deviceInfo.isAnonDirty = false

                    appticsDb.safeDbCall(AppticsDeviceManagerImplSyncDeviceClosure2x1(deviceInfo))
                }
                return@withContext response
            }

            // On failure, this returns before the anonymous phase, and isDirty stays set for a
            // later retry.
            if(deviceInfo.isDirty) {
                val authToken = appticsJwtManager.getBearerToken(deviceInfo.deviceId, forceJwtRefresh) ?: return@withContext AppticsResponse.apiFailureResponse()
                val deviceUpdateResponse = registerOrUpdateDevice(deviceInfo, authToken, isUpdate = true)
                if(!deviceUpdateResponse.isSuccess) return@withContext deviceUpdateResponse
                deviceInfo.isDirty = false
                appticsDb.safeDbCall(AppticsDeviceManagerImplSyncDeviceClosure2x2(deviceInfo))
            }

            // Reached when the device is registered and nothing is pending, so no anonymous call
            // is made.
            if(!deviceInfo.isAnonDirty) return@withContext AppticsResponse.dummySuccessResponse()

            val anonymousAuthToken = appticsJwtManager.getBearerToken(deviceInfo.anonymousId, forceJwtRefresh) ?: return@withContext AppticsResponse.apiFailureResponse()

            val anonymousDeviceUpdateResponse = updateAnonymousDevice(deviceInfo, anonymousAuthToken)
            // isAnonDirty is cleared and saved only on success, so a failed call is retried on a
            // later sync.
            if(anonymousDeviceUpdateResponse.isSuccess) {
                deviceInfo.isAnonDirty = false
                appticsDb.safeDbCall(AppticsDeviceManagerImplSyncDeviceClosure2x3(deviceInfo))
            }

            return@withContext anonymousDeviceUpdateResponse
        }
    }

    /**
     * runCatching turns any exception from building the body, JWT-encoding it or the network call
     * into an API failure response.
     */
    private suspend fun updateAnonymousDevice(deviceInfo: AppticsDeviceInfo, jwtToken: String): AppticsResponse{
        return withContext(Dispatchers.IO){
            runCatching {
                val apid = deviceInfo.appticsApid
                val mapid = deviceInfo.appticsMapId
                val anonymousId = deviceInfo.anonymousId

                val request = deviceInfo.getDeviceRegistrationBodyJson().toString()
                val jwtEncodedRequestPayload = context.getJwtEncodedPayloadString(request)

                val call = AppticsHttpService.updateAnonymousDevice("Bearer $jwtToken", mapid, apid, anonymousId, jwtEncodedRequestPayload)
                return@runCatching appticsNetwork.callWith(appticsRequest = call)
            }.getOrNull() ?: AppticsResponse.apiFailureResponse()
        }
    }

    /**
     * Flags map to requests as follows: a plain register sends isNew true and no device id; an
     * update sends isNew false with the device id; a migration sends isNew true with the device
     * id. The uuid is RSA-encrypted before sending.
     */
    internal suspend fun registerOrUpdateDevice(deviceInfo: AppticsDeviceInfo, jwtToken: String, isUpdate: Boolean = false, isMigration: Boolean = false): AppticsResponse {
        return withContext(Dispatchers.IO) {
            val deviceRegistrationResponse = runCatching {
                val apid = deviceInfo.appticsApid
                val mapid = deviceInfo.appticsMapId
                val isNew = isMigration || !isUpdate
                val encryptedUUID = context.rsaEncrypt(deviceInfo.uuid)
                val deviceId = if(isUpdate || isMigration) deviceInfo.deviceId else null
                // This local shadows the trackingState field inside runCatching only; the
                // trackingState.isDirty write below refers to the field.
                val trackingState = trackingState.currentTrackingState

                val request = deviceInfo.getDeviceRegistrationBodyJson().toString()
                val jwtEncodedRequestPayload = context.getJwtEncodedPayloadString(request)

                val call = AppticsHttpService.registerOrUpdateDevice("Bearer $jwtToken", mapid, apid, encryptedUUID, isNew, trackingState.toString(), deviceId, jwtEncodedRequestPayload)
                return@runCatching appticsNetwork.callWith(appticsRequest = call)
            }.getOrNull()

            deviceRegistrationResponse ?: return@withContext AppticsResponse.apiFailureResponse()

            if (deviceRegistrationResponse.isSuccess) {
                trackingState.isDirty = false // reset the dirty flag
                // Passes true for register and migration calls and false for plain updates.
                deviceInfo.updateDeviceWithDeviceRegisterResponse(deviceRegistrationResponse.dataJson, !isUpdate)
            }
            return@withContext deviceRegistrationResponse
        }
    }

    /**
     * The UUID is generated once and saved with apply(), which writes asynchronously; later calls
     * read the stored value. The value is non-null in both branches before the !! below.
     */
    private fun getRandomUUID(): String{
        var randomUUID: String? = preferences.getString(PREFERENCE_RANDOM_ID, null)
        randomUUID ?: run {
            randomUUID = UUID.randomUUID().toString()
            preferences.edit().putString(PREFERENCE_RANDOM_ID, randomUUID).apply()
        }
        return randomUUID!!
    }

    /**
     * Same snapshot as prepareDeviceInfoWithCurrentState, except that the uuid and device id come
     * from the old SDK instead of the stored random id.
     */
    private fun prepareDeviceInfoForMigration(appContext: Context, uuid: String, appticsDeviceId: String): AppticsDeviceInfo {

        val appticsDeviceInfo = AppticsDeviceInfo(
            uuid = uuid,
            deviceModel = getDeviceModel(),
            deviceType = appContext.getDeviceType().value,
            appVersionName = appContext.getAppVersionName(),
            appVersionCode = appContext.getAppVersionCode(),
            serviceProvider = appContext.getServiceProvider(),
            timeZone = appContext.getTimeZone(),
            totalRAM = appContext.getTotalRAM(),
            totalROM = getTotalROM(),
            androidVersion = getOsVersion(),
            screenWidth = appContext.getDisplayMetrics().widthPixels.toString(),
            screenHeight = appContext.getDisplayMetrics().heightPixels.toString(),
            appVersionId = appContext.appVersionId,
            appReleaseId = appContext.appReleaseVersionId,
            pid = appContext.pid,
            frameworkId = appContext.frameworkId,
            appticsAaid = appContext.aaId,
            appticsApid = appContext.apId,
            appticsMapId = appContext.mapId,
            rsa = appContext.rsa
        )

        appticsDeviceInfo.deviceId = appticsDeviceId
        return appticsDeviceInfo
    }

    private fun prepareDeviceInfoWithCurrentState(appContext: Context): AppticsDeviceInfo {
        val appticsDeviceInfo = AppticsDeviceInfo(
            uuid = getRandomUUID(),
            deviceModel = getDeviceModel(),
            deviceType = appContext.getDeviceType().value,
            appVersionName = appContext.getAppVersionName(),
            appVersionCode = appContext.getAppVersionCode(),
            serviceProvider = appContext.getServiceProvider(),
            timeZone = appContext.getTimeZone(),
            totalRAM = appContext.getTotalRAM(),
            totalROM = getTotalROM(),
            androidVersion = getOsVersion(),
            screenWidth = appContext.getDisplayMetrics().widthPixels.toString(),
            screenHeight = appContext.getDisplayMetrics().heightPixels.toString(),
            appVersionId = appContext.appVersionId,
            appReleaseId = appContext.appReleaseVersionId,
            pid = appContext.pid,
            frameworkId = appContext.frameworkId,
            appticsAaid = appContext.aaId,
            appticsApid = appContext.apId,
            appticsMapId = appContext.mapId,
            rsa = appContext.rsa
        )
        return appticsDeviceInfo
    }

    /**
     * Keys in the preferences passed to the constructor: one for the persisted random UUID and one
     * for the one-time migration flag.
     */
    private companion object {
        const val PREFERENCE_RANDOM_ID = "randomId"
        const val MIGRATED_FROM_OLD_SDK = "isMigratedFromOldSDK"
    }
}

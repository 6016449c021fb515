/*
 * Buffers engagement records in memory and saves them to the database as one grouped JSON object
 * once their summed size reaches a threshold or when asked, then uploads saved rows in a bounded
 * loop. processEngagement appends under `lock` on a worker coroutine, and both the size trigger
 * and processInMemEngagements run formatAsJSON, insertInDb and cleanInMem in that order while
 * holding it. flush checks timing state kept in preferences before saving and syncing.
 * syncEngagements reads and sends rows under syncMutex and records the last send time and a
 * throttle flag for flush to read. It also validates custom event properties and returns either
 * typed data or error codes.
 */
package com.zoho.apptics.core.engage

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.isConnected
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.user.AppticsUserManager
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

/**
 * Shares one in-memory buffer across coroutines, so every read or change of `engagements` and
 * `inMemSize` in this class happens inside `lock`.
 */
internal class AppticsEngagementManagerImpl(
    internal val context: Context,
    private val appticsDb: AppticsDBWrapper,
    private val appticsAuthProtocol: AppticsAuthProtocol,
    private val appticsDeviceManager: AppticsDeviceManager,
    private val appticsUserManager: AppticsUserManager,
    private val appticsDeviceTrackingState: AppticsDeviceTrackingState,
    private val preferences: SharedPreferences,
    var workerDispatcher: CoroutineDispatcher = Dispatchers.IO) : EngagementManager {

    /**
     * Compared with the running total of engagement.size() values, not with the number of
     * engagements.
     */
    private val engagementSizeThreshold = 10000

    /**
     * The getter below returns this same list, not a copy, so callers see it change as it is
     * filled and cleared.
     */
    private val engagements = ArrayList<AppticsEngagement>()
    /**
     * Running sum of size() for the buffered engagements; reset together with the list so the two
     * stay in step.
     */
    private val inMemSize = AtomicInteger(0);
    val inMemEngagements get() = engagements

    internal val maxEngagementFailureThreshold = 3

    //Can send engagement Calls Max Calls per sync
    private val maxEngagementCallsPerSync = 3

    /**
     * A letter followed by up to 49 letters, digits or underscores, so 1 to 50 characters:
     * "cart_total" matches, "1cart" and "cart-total" do not.
     */
    private val keyRegex = "^[a-zA-Z][a-zA-Z0-9_]{0,49}\$"

    /**
     * Error codes returned in the "code" array of segregateCustomEventProperty.
     */
    private val sizeExceed = 101
    private val more25Key = 102
    private val keyRegexFailure = 103
    private val valueRegexFailure = 104

    private val lock = Mutex()
    private val syncMutex = Mutex()

    /**
     * True only when the database call returns a count above zero; a null result from a failed
     * call gives false.
     */
    override suspend fun isEngagementDataAvailable(): Boolean {
        return safeDbCall(appticsDb, AppticsEngagementManagerImplIsEngagementDataAvailableClosure2())?.let {
            it > 0
        } ?: false
    }

    /**
     * Returns at once and does the work on a new coroutine, so several calls may reach the lock in
     * any order.
     */
    override fun processEngagement(engagement: AppticsEngagement) {
        if (!appticsDeviceTrackingState.isUsageTrackingEnabled) {
            DebugLogger.debug("Usage tracking has been disabled, engagement will not be tracked.")
            return
        }

        CoroutineScope(workerDispatcher).launch {
            lock.withLock {
                engagements.add(engagement)
                // Example: buffered sizes total 9990, and adding an engagement of size 20 gives
                // 10010, which reaches 10000 and saves the buffer.
                if(inMemSize.addAndGet(engagement.size()) >= engagementSizeThreshold){
                    // When archived or disabled, the buffer is cleared without storing the
                    // engagements.
                    if(AppticsModule.isCurrentVersionArchived || AppticsModule.engagementTrackingStatus == false) {
                        DebugLogger.debug("Engagement not added due to archived version or disabled status.")
                        cleanInMem()
                    } else {
                        // formatAsJSON returns null when no engagement gave JSON; then nothing is
                        // inserted, but the buffer is still cleared.
                        val finalJSON = formatAsJSON()
                        finalJSON?.let {
                            insertInDb(it)
                        }
                        cleanInMem()
                    }
                }
            }
        }
    }

    override suspend fun processInMemEngagements() {
        // When tracking is off or the version is archived this returns before taking the lock and
        // leaves the buffer as it is.
        if (!appticsDeviceTrackingState.isUsageTrackingEnabled || AppticsModule.isCurrentVersionArchived || AppticsModule.engagementTrackingStatus == false) return
        lock.withLock {
            val finalJSON = formatAsJSON()
            finalJSON?.let {
                insertInDb(it)
            }
            cleanInMem()
        }
    }

    override suspend fun flush() {
        DebugLogger.debug("Flush Engagement Data")
        val lastSentTime = preferences.getLong("lastEngagementSyncedTime", 0L)
        // Absolute gap in milliseconds; if no sync was stored, the default 0 makes this the full
        // current time, so the check below passes.
        val timeInMillis = abs(lastSentTime - getCurrentTime())
        // Example: a last sync 10000 ms ago falls in 1..15000 and is refused. A gap of exactly 0
        // is outside the range and allowed.
        if ((1..15000).contains(timeInMillis)) {
            DebugLogger.debug("Engagement data cannot be flushed within 15seconds interval.")
            return
        }
        val isSyncBlocked =
            preferences.getBoolean("isEngagementSyncBlocked", false)
        // After a throttling response, flush waits a full minute: a 30000 ms gap passes the check
        // above but is refused here.
        if (isSyncBlocked && timeInMillis < 60000) {
            DebugLogger.debug("Engagement data cannot be flushed at this moment, Throttling Error.")
            return
        }
        // Saves the buffer before checking connectivity, so buffered data reaches the database
        // even when offline.
        processInMemEngagements()
        if (!context.isConnected())
            return
        // With true, the sync loop sends at most one row.
        syncEngagements(true)
    }

    @WorkerThread
    override suspend fun syncEngagements(onlyLastSession: Boolean) {
        withContext(workerDispatcher) {

            if (AppticsModule.engagementTrackingStatus == false) {
                DebugLogger.debug("Engagement not added due to disabled status.")
                return@withContext
            }
            // Lets an overlapping call return at once instead of waiting for the running sync to
            // finish.
            if (syncMutex.isLocked) {
                DebugLogger.debug("Sync Engagement mutex has been locked.")
                return@withContext
            }
            syncMutex.withLock {

                // A date seven days back is passed to the first database call, which runs before
                // any row is read.
                val calendar = Calendar.getInstance().apply {
                    add(Calendar.DAY_OF_MONTH, -7)
                }
                safeDbCall(appticsDb, AppticsEngagementManagerImplSyncEngagementsClosure2x1x1(calendar, this@AppticsEngagementManagerImpl))

                // A null row, including one from a failed database call, skips the loop.
                var stats = safeDbCall(appticsDb, AppticsEngagementManagerImplSyncEngagementsEngagementStatsClosure2x1x1())
                var sentStatsCount = 0

                // At most maxEngagementCallsPerSync (3) rows are sent per call.
                while (stats != null && sentStatsCount < maxEngagementCallsPerSync) {
                    DebugLogger.debug("Engagement Stats:" + stats.statsJson)

                    val appticsResponse =
                            sendEngagements(
                                stats.rowId,
                                stats.deviceRowId,
                                stats.userRowId,
                                stats.statsJson
                            )

                    // Every response except UNKNOWN_HOST updates the timestamp that flush uses for
                    // its 15-second and one-minute checks.
                    if (appticsResponse.statusCode != AppticsResponse.StatusCodes.UNKNOWN_HOST) {
                        preferences.edit().putLong(
                            "lastEngagementSyncedTime",
                            getCurrentTime()
                        ).apply()
                    }

                    // A throttling response sets the flag that makes flush wait a minute and stops
                    // this sync; any other response clears the flag.
                    if (appticsResponse.statusCode == AppticsResponse.StatusCodes.URL_THROTTLING_ERROR) {
                        preferences.edit()
                            .putBoolean("isEngagementSyncBlocked", true)
                            .apply()
                        return@withLock
                    }
                    preferences.edit()
                        .putBoolean("isEngagementSyncBlocked", false)
                        .apply()
                    sentStatsCount++
                    if (onlyLastSession)
                        return@withLock
                    stats = safeDbCall(appticsDb, AppticsEngagementManagerImplSyncEngagementsClosure2x1x2(AtomicReference(stats)))
                }
            }
        }
    }

    /**
     * Returns {"isvalid": true, "data", "datatype"} on success, or {"isvalid": false, "message":
     * {"code", optional "keys", optional "valuekeys"}} on failure.
     */
    override fun segregateCustomEventProperty(customProperties: JSONObject): JSONObject {
        val sizeOfJSON = customProperties.toString().length


        // Checked on the serialized text before the key count, so an oversized object reports only
        // code 101.
        if (sizeOfJSON > 7666) { //maximum size = 7666 chars
            val response = JSONObject()
            response.put("isvalid", false)
            val messageCode = JSONObject()
            messageCode.put("code", JSONArray().put(sizeExceed))
            response.put("message", messageCode)
            return response
        }

        // More than 25 top-level keys gives only code 102, with no per-key checks.
        if (customProperties.length() > 25) {
            val response = JSONObject()
            response.put("isvalid", false)
            val messageCode = JSONObject()
            messageCode.put("code", JSONArray().put(more25Key))
            response.put("message", messageCode)
            return response
        }

        val properties = JSONObject()
        val dataType = JSONObject()
        val errorCodeList = ArrayList<Int>()
        val valueKeys = ArrayList<String>()
        val keyList = ArrayList<String>()


        for (key in customProperties.keys()) {
            val value = customProperties.get(key)


            // A bad key is listed trimmed to 50 characters; its value is still length-checked, and
            // code 103 is added once per bad key, then deduplicated.
            if (!checkKeyRegex(key)) {
                keyList.add(trimToLengthRestriction(key))
                val dataTypeObj: EventPropertyTypes = findDataType(value)
                // OTHER covers values such as nested objects, arrays or JSONObject.NULL, which are
                // checked by their toString length.
                if (dataTypeObj == EventPropertyTypes.STRING || dataTypeObj == EventPropertyTypes.OTHER) {
                    if (value.toString().length > 250) {
                        valueKeys.add(trimToLengthRestriction(key))
                        errorCodeList.add(valueRegexFailure)
                    }
                }
                errorCodeList.add(keyRegexFailure)
            } else {
                val type: EventPropertyTypes = findDataType(value)
                when (type) {
                    EventPropertyTypes.OTHER -> {
                        if (value.toString().length > 250) {
                            valueKeys.add(key)
                            errorCodeList.add(valueRegexFailure)
                        } else {
                            // OTHER values are stored as their text and typed as STRING.
                            properties.put(key, value.toString())
                            dataType.put(key, EventPropertyTypes.STRING.dataType)
                        }
                    }
                    EventPropertyTypes.STRING -> {
                        if (value.toString().length > 250) {
                            errorCodeList.add(valueRegexFailure)
                            valueKeys.add(key)
                        } else {
                            properties.put(key, value)
                            dataType.put(key, type.dataType)
                        }
                    }
                    else -> {
                        properties.put(key, value)
                        dataType.put(key, type.dataType)
                    }
                }
            }

        }

        // Any error returns no data, even for valid keys. Example: {"1a":"x","ok":5} gives isvalid
        // false, code [103], keys ["1a"].
        if (errorCodeList.isNotEmpty()) {
            val response = JSONObject()
            response.put("isvalid", false)
            val messageCode = JSONObject()
            messageCode.put("code", errorCodeList.getUnique())
            if (keyList.isNotEmpty()) {
                messageCode.put("keys", keyList.makeJSONArray())
            }
            if (valueKeys.isNotEmpty()) {
                messageCode.put("valuekeys", valueKeys.makeJSONArray())
            }
            response.put("message", messageCode)
            return response
        }

        val response = JSONObject()
        response.put("data", properties)
        response.put("datatype", dataType)
        response.put("isvalid", true)
        return response
    }

    private fun checkKeyRegex(keyString: String): Boolean {
        // The pattern is compiled again on each call.
        return Regex(keyRegex).matches(keyString)
    }

    private fun ArrayList<*>.makeJSONArray(): JSONArray {
        val jsonArray = JSONArray()
        for (element in this) {
            jsonArray.put(element)
        }
        return jsonArray
    }

    /**
     * toSet keeps first-seen order, so [103,104,103] becomes [103,104].
     */
    private fun ArrayList<Int>.getUnique(): JSONArray {
        val jsonArray = JSONArray()
        for (it in this.toSet()) {
            jsonArray.put(it)
        }
        return jsonArray
    }

    /**
     * Keeps the first 50 characters, matching the key length the regex allows.
     */
    private fun trimToLengthRestriction(value: String): String {
        if (value.length > 50) {
            return value.substring(0, 50)
        } else {
            return value
        }
    }

    /**
     * A value that is not a Number, Boolean or String falls to OTHER, which the caller turns into
     * text.
     */
    private fun findDataType(instance: Any?): EventPropertyTypes {
        return when (instance) {
            is Number -> {
                EventPropertyTypes.NUMBER
            }
            is Boolean -> {
                EventPropertyTypes.BOOLEAN
            }
            is String -> {
                EventPropertyTypes.STRING
            }
            else -> {
                // converts to string
                EventPropertyTypes.OTHER
            }
        }
    }

    @WorkerThread
    private suspend fun sendEngagements(
        engagementRowId: Int,
        deviceRowId: Int,
        userRowId: Int,
        statsJson: String
    ): AppticsResponse {
        // Offline, this returns before any request and leaves the stored row untouched.
        if (!context.isConnected()) return AppticsResponse.apiFailureResponse()

        // A JSON parse error in the stored text, any exception from the request, or a null result
        // becomes apiFailureResponse, which is still passed to the row update below.
        val response = kotlin.runCatching {
            val engagementJSON = JSONObject(statsJson)
            appticsAuthProtocol.makeNetworkRequestWithAuth(
                deviceRowId,
                userRowId,
                AppticsEngagementManagerImplSendEngagementsAppticsResponseClosure1x1(engagementJSON, this)
            )
        }.getOrNull() ?: AppticsResponse.apiFailureResponse()

        updateEngagementsWithResponse(response, engagementRowId)
        return response
    }

    @Throws(JSONException::class)
    internal fun isLegacyEvent(inputJSONObject: JSONObject): Boolean {
        if (!inputJSONObject.has("events")) return false
        val eventArray = inputJSONObject.getJSONArray("events")
        if (eventArray.length() == 0)
            return false
        try {
            eventArray.getJSONObject(0).getLong("event")
        } catch (e: Exception) {
            return false
        }
        return true
    }

    @WorkerThread
    private suspend fun updateEngagementsWithResponse(
        response: AppticsResponse,
        engagementRowId: Int
    ) {
        // Passes the response and row id to a database closure; a failed database call is absorbed
        // by safeDbCall.
        safeDbCall(appticsDb, AppticsEngagementManagerImplUpdateEngagementsWithResponseClosure2(response, engagementRowId))
    }

    @WorkerThread
    private suspend fun insertInDb(engagementsJSON: JSONObject) {
        // Read before the usage check so it can decide below whether to drop the user link.
        val trackingState = appticsDeviceTrackingState.currentTrackingState

        // Also clears the buffer, so disabled tracking discards buffered engagements.
        if(!appticsDeviceTrackingState.isUsageTrackingEnabled) {
            cleanInMem()
            return
        }

        withContext(workerDispatcher) {
            var deviceRowId = appticsDeviceManager.currentDeviceRowId
            // -1 means no cached device row. If none can be found, nothing is inserted, and
            // callers still clear the buffer, so those engagements are lost.
            if (deviceRowId == -1) {
                deviceRowId = appticsDeviceManager.getCurrentDeviceInfo()?.rowId ?: return@withContext
            }

            var userRowId = appticsUserManager.currentUserRowId.get()
            if (userRowId == -1) {
                // A missing user leaves -1, so the row is stored without a user.
                userRowId = appticsUserManager.getCurrentUser()?.rowId ?: -1
            }

            // engagements are not linked to a user in tracking states 4 and 5
            if(trackingState == 4
                || trackingState == 5){
                userRowId = -1
            }

            val engagementStats = EngagementStats(deviceRowId, userRowId).apply {
                statsJson = engagementsJSON.toString()
                // Stores the current module session start with the row.
                sessionStartTime = AppticsModule.sessionStartTime
            }
            DebugLogger.debug("Engagement Stats:" + engagementStats.statsJson)
            safeDbCall(appticsDb, AppticsEngagementManagerImplInsertInDbClosure2x1(engagementStats))
            DebugLogger.debug("Engagement Stats insert into Database")
        }
    }

    @WorkerThread
    private fun formatAsJSON(): JSONObject? {
        val paySessions = JSONArray()
        val payEvents = JSONArray()
        val paySessionProps = JSONArray()
        val payActions = JSONArray()
        val payAppUpdate = JSONArray()
        val payRateUs = JSONArray()
        val payRemoteConfig = JSONArray()
        val payCrossPromo = JSONArray()

        // Engagements whose asJSON is null, and types not listed here, are left out.
        engagements.forEach {
            it.asJSON()?.let { json ->
                when (it.type()) {
                    AppticsEngagementType.SCREEN -> paySessionProps.put(json)
                    AppticsEngagementType.SESSION -> paySessions.put(json)
                    AppticsEngagementType.API -> payActions.put(json)
                    AppticsEngagementType.EVENT -> payEvents.put(json)
                    AppticsEngagementType.APP_UPDATES_POPUP -> payAppUpdate.put(json)
                    AppticsEngagementType.RATE_US -> payRateUs.put(json)
                    AppticsEngagementType.CROSS_PROMO -> payCrossPromo.put(json)
                    AppticsEngagementType.RC -> payRemoteConfig.put(json)
                    else -> {}
                }
            }
        }

        val schemesUpdater = JSONObject()
        if (paySessions.length() > 0)
            schemesUpdater.put(AppticsEngagementType.SESSION.value, paySessions)
        if (payEvents.length() > 0)
            schemesUpdater.put(AppticsEngagementType.EVENT.value, payEvents)
        if (paySessionProps.length() > 0)
            schemesUpdater.put(AppticsEngagementType.SCREEN.value, paySessionProps)
        if (payActions.length() > 0)
            schemesUpdater.put(AppticsEngagementType.API.value, payActions)
        if(payAppUpdate.length() > 0){
            // App update entries are nested one level deeper, under "appupdates".
            val update = JSONObject()
            update.put(AppticsEngagementType.APP_UPDATES_POPUP.value, payAppUpdate)
            schemesUpdater.put("appupdates", update)
        }
        if(payRateUs.length() > 0){
            schemesUpdater.put(AppticsEngagementType.RATE_US.value, payRateUs)
        }
        if(payCrossPromo.length() > 0){
            schemesUpdater.put(AppticsEngagementType.CROSS_PROMO.value, payCrossPromo)
        }
        if(payRemoteConfig.length() > 0){
            schemesUpdater.put(AppticsEngagementType.RC.value, payRemoteConfig)
        }


        // Null when every group is empty, which tells callers to skip the insert.
        return if (schemesUpdater.length() > 0) {
            schemesUpdater
        } else {
            null
        }
    }

    @WorkerThread
    private fun cleanInMem() {
        engagements.clear()
        inMemSize.set(0)
    }
}

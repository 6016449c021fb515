/*
 * Stores app crashes and non-fatal errors in the local database and uploads them to the server in
 * size-capped batches, grouped by device and user row. Recording goes through addCrash or
 * addNonFatal. Each checks the tracking flags, resolves the device and user row ids and inserts a
 * row, and recordCrash can also send the new crash straight away. syncCrash and syncNonFatal each
 * run under their own mutex: they read rows group by group, rewrite legacy JSON fields, send a
 * gzipped payload, then pass the response and the sent row ids to a database update. Both sync
 * paths share the last-sync time and the throttle flag in SharedPreferences, so a send by one also
 * delays the other.
 */
package com.zoho.apptics.core.exceptions

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.gzippedString
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserManager
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

@Suppress("PrivatePropertyName")
class ExceptionManagerImpl(
    internal val context: Context,
    private val appticsDB : AppticsDBWrapper,
    internal val appticsAuthProtocol: AppticsAuthProtocol,
    private val appticsDeviceManager: AppticsDeviceManager,
    private val appticsUserManager: AppticsUserManager,
    private val appticsDeviceTrackingState: AppticsDeviceTrackingState,
    private val preferences: SharedPreferences,
    var workerDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ExceptionManager
{

   // Set to true or false by addCrash, depending on whether the crash passed the tracking checks
   // and went on to be stored.
   override var isLastCrashTracked: Boolean
       get() = preferences.getBoolean("isLastCrashTracked", false)
       set(value) {
           // apply() writes asynchronously, so a read right after a set sees the in-memory value
           // before it reaches disk.
           preferences.edit().putBoolean("isLastCrashTracked", value).apply()
       }

   // Holds the JSON text of the most recent crash passed to addCrash, whether or not that crash
   // was then stored.
   override var lastCrashInfo: String?
       get() = preferences.getString("lastCrashInfo", null)
       set(value) {
           DebugLogger.debug("AppticsCrashTracker - Last crash has been stored.")
           preferences.edit().putString("lastCrashInfo", value.toString())
               .apply()
       }

    // Returns false both when the two tables are empty and when safeDbCall yields null because the
    // count failed.
    override suspend fun isExceptionDataAvailable(): Boolean {
        val count = appticsDB.safeDbCall { crashDao.count() + nonFatalDao.count() }
        return (count != null && count > 0)
    }

    // Stores the crash first. Only if both flags are false does it wait for a batch sync. A direct
    // send here skips the 15-second and throttle gaps, does not update the last-sync time, and
    // sends the JSON without the legacy field rewrite.
    override suspend fun recordCrash(statJson: JSONObject, forceAnonymous: Boolean, attemptDelivery: Boolean, isTimedDelivery: Boolean) {
        withContext(Dispatchers.IO) {
            // A null result means the crash was filtered out or the insert failed, so nothing is
            // sent.
            val crashStats = addCrash(statJson, forceAnonymous) ?: return@withContext
            if (attemptDelivery || isTimedDelivery) {
                DebugLogger.debug("AppticsCrashTracker - Enter Attempt Sync or Timed Sync")
                val processedRows = arrayListOf(crashStats.rowId)
                val crashStatsArray = JSONArray().apply {
                    put(JSONObject(crashStats.crashJson))
                }
                // A timed delivery passes true as withTimeOut, while a plain attempt uses the
                // default of false.
                val appticsResponse = sendExceptions(ExceptionType.CRASH, crashStats.deviceRowId, crashStats.userRowId, crashStatsArray, isTimedDelivery)
                updateCrashWithResponse(appticsResponse, processedRows)
            }
        }
    }


    // Taken once when the manager is built, so every non-fatal recorded by this instance carries
    // the same session id.
    internal val nonFatalSessionId = getCurrentTime()
    // Serializes non-fatal inserts and the rotation that follows each one. This keeps rotation
    // from running between another insert and its own rotation.
    private val nonFatalsMutex = Mutex()
    // Cap, in characters of serialized JSON, on one batch sent by the sync loops.
    private val maxCrashBodyLength = 500_000
    internal val syncFailedThreshold = 3
    internal val maxNonFatalPerSession = 3



    // The last-sync time and throttle flag it reads are the same keys syncCrashesByBatches uses.
    // For example, a crash upload 10 seconds ago gives a gap of 10000, so this returns at once.
    private suspend fun syncNonFatalByBatches() {
        // Skip when synced within the last 15 seconds, or within a minute while throttled.
        val timeGap = abs(preferences.getLong("lastExceptionsSyncedTime", 0) - getCurrentTime())
        if (timeGap in 1..15000) {
            return
        }
        // Once the server reports throttling, syncing waits at least 60 seconds from the last
        // recorded send before trying again.
        if (preferences.getBoolean("isExceptionSyncBlocked", false) && timeGap < 60000) {
            return
        }
        val nonFatalGroupsList = appticsDB.safeDbCall { nonFatalDao.getNonFatalGroups() }
        if (nonFatalGroupsList.isNullOrEmpty().not()) {
            val calendar = Calendar.getInstance().apply {
                add(Calendar.DATE, -7)
            }
            // Runs only when there are groups to send. It hands a cutoff seven days before now,
            // together with this manager, to a database closure.
            appticsDB.safeDbCall(ExceptionManagerImplSyncNonFatalByBatchesClosure2(this, calendar))
        }

        nonFatalGroupsList ?: return
        for (nonFatalGroup in nonFatalGroupsList) {
            var nonFatalBodyLength = 0

            val exceptionArray = JSONArray()
            val processedRows = arrayListOf<Int>()
            // Fetches the first stored row for this device and user pair. A null result means the
            // group has nothing to send.
            var cursor = appticsDB.safeDbCall(ExceptionManagerImplSyncNonFatalByBatchesNextNonFatalClosure3x1(nonFatalGroup))
            while (cursor != null && nonFatalBodyLength < maxCrashBodyLength) {
                // Stops before adding an entry that would pass the cap. With a body of 499,000
                // characters and a 2,000-character entry, 501,000 > 500,000, so the entry stays in
                // the database for a later sync.
                if (nonFatalBodyLength + cursor.nonFatalJson.length > maxCrashBodyLength) {
                    DebugLogger.debug("AppticsCrashTracker - The crash body length has exceeded ${nonFatalBodyLength + cursor.nonFatalJson.length}.")
                    break
                }
                exceptionArray.put(JSONObject(cursor.nonFatalJson))
                processedRows.add(cursor.rowId)
                // Measured from the whole serialized array, so brackets and commas count toward
                // the cap, not just the entry lengths.
                nonFatalBodyLength = exceptionArray.toString().length
                // Asks the DAO for the group's row starting from the current row id plus one,
                // which moves the cursor forward.
                cursor = appticsDB.safeDbCall { nonFatalDao.getNonFatal(nonFatalGroup.deviceRowId, nonFatalGroup.userRowId, cursor!!.rowId + 1) }
            }
            if (exceptionArray.length() > 0) {
                val refactoredExceptionArray = refactorLegacyCrashJSON(exceptionArray)
                val appticsResponse = sendExceptions(ExceptionType.NONFATAL, nonFatalGroup.deviceRowId, nonFatalGroup.userRowId, refactoredExceptionArray)
                // An unknown-host result means the request never reached the server, so the
                // 15-second gap is not restarted.
                if (appticsResponse.statusCode != AppticsResponse.StatusCodes.UNKNOWN_HOST) {
                    preferences.edit().putLong("lastExceptionsSyncedTime", getCurrentTime())
                        .apply()
                }
                // On throttling, the remaining groups are not tried and the sent rows are left
                // untouched, so the same rows are read again on the next sync.
                if (appticsResponse.statusCode == AppticsResponse.StatusCodes.URL_THROTTLING_ERROR) {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", true).apply()
                    return
                } else {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", false).apply()
                    updateNonFatalWithResponse(appticsResponse, processedRows)
                }
            } else {
                DebugLogger.debug("AppticsCrashTracker - Non fatal Stats Array is Empty.")
            }
        }
    }

    // Returns without syncing when error tracking is off, or when another non-fatal sync already
    // holds the mutex. Overlapping calls are dropped, not queued.
    override suspend fun syncNonFatal() {
        withContext(workerDispatcher){
            if(AppticsModule.errorTrackingStatus.not()) {
                DebugLogger.debug("AppticsCrashTracker - The pricing tag is: ${AppticsModule.errorTrackingStatus}.")
                return@withContext
            }
            if (nonFatalSyncMutex.isLocked) {
                DebugLogger.debug("AppticsCrashTracker - The non fatal sync mutex was locked.")
                return@withContext
            }
            nonFatalSyncMutex.withLock {
                syncNonFatalByBatches()
            }
        }
    }

    // Separate locks let a crash sync and a non-fatal sync run at the same time, while two syncs
    // of the same kind cannot.
    private val nonFatalSyncMutex: Mutex = Mutex()
    private val crashSyncMutex: Mutex = Mutex()

    // Same batching as syncNonFatalByBatches, but over crash rows and updating crash rows from the
    // response. Here the groups are read from the database before the time checks.
    private suspend fun syncCrashesByBatches() {
        val crashGroupsList = appticsDB.safeDbCall { crashDao.getCrashGroups() }
        val timeGap = abs(preferences.getLong("lastExceptionsSyncedTime", 0) - getCurrentTime())
        if (timeGap in 1..15000) {
            DebugLogger.debug("Crashes cannot be flushed within 15seconds interval.")
            return
        }
        if (preferences.getBoolean("isExceptionSyncBlocked", false) && timeGap < 60000) {
            DebugLogger.debug("Crashes cannot be synced at this moment, Throttling Error")
            return
        }

        if ( crashGroupsList.isNullOrEmpty().not()) {
            val calendar = Calendar.getInstance().apply {
                add(Calendar.DATE, -7)
            }
            // Like the non-fatal path, this passes a cutoff seven days back, with this manager, to
            // a database closure, and only when crash groups exist.
            appticsDB.safeDbCall(ExceptionManagerImplSyncCrashesByBatchesClosure2(this, calendar))
        }

        crashGroupsList ?: return
        for (crashGroup in crashGroupsList) {
            var crashBodyLength = 0
            val exceptionArray = JSONArray()
            val processedRows = arrayListOf<Int>()
            var cursor = appticsDB.safeDbCall(ExceptionManagerImplSyncCrashesByBatchesNextCrashClosure3x1(crashGroup))
            // The loop ends when the group has no more rows or the serialized array reaches the
            // 500,000-character cap.
            while (cursor != null && crashBodyLength < maxCrashBodyLength) {
                if (crashBodyLength + cursor.crashJson.length > maxCrashBodyLength) {
                    DebugLogger.debug("AppticsCrashTracker - The crash body length has exceeded ${crashBodyLength + cursor.crashJson.length}.")
                    break
                }
                exceptionArray.put(JSONObject(cursor.crashJson))
                processedRows.add(cursor.rowId)
                crashBodyLength = exceptionArray.toString().length
                cursor = appticsDB.safeDbCall { crashDao.getCrash(crashGroup.deviceRowId, crashGroup.userRowId, cursor!!.rowId + 1) }
            }
            if (exceptionArray.length() > 0) {
                val refactoredExceptionArray = refactorLegacyCrashJSON(exceptionArray)
                val appticsResponse = sendExceptions(ExceptionType.CRASH, crashGroup.deviceRowId, crashGroup.userRowId, refactoredExceptionArray)
                if (appticsResponse.statusCode != AppticsResponse.StatusCodes.UNKNOWN_HOST) {
                    preferences.edit().putLong("lastExceptionsSyncedTime", getCurrentTime())
                        .apply()
                }
                // Throttling stops the whole crash sync and keeps the rows for retry. Any other
                // status clears the block and applies the response to the rows sent.
                if (appticsResponse.statusCode == AppticsResponse.StatusCodes.URL_THROTTLING_ERROR) {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", true).apply()
                    return
                } else {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", false).apply()
                    updateCrashWithResponse(appticsResponse, processedRows)
                }
            } else {
                DebugLogger.debug("AppticsCrashTracker - Crash Stats Array is Empty.")
            }
        }
    }

    // Same gating as syncNonFatal, using crashSyncMutex, so a crash sync already running makes
    // this call return at once.
    override suspend fun syncCrash() {
        withContext(workerDispatcher){
            if(AppticsModule.errorTrackingStatus.not()) {
                DebugLogger.debug("AppticsCrashTracker - The pricing tag is: ${AppticsModule.errorTrackingStatus}.")
                return@withContext
            }
            if (crashSyncMutex.isLocked) {
                DebugLogger.debug("AppticsCrashTracker - The crash sync mutex was locked.")
                return@withContext
            }
            crashSyncMutex.withLock {
                syncCrashesByBatches()
            }
        }
    }


    // Produces a JSON object whose "meta" holds the device's meta JSON and whose
    // "exceptiondetails" holds the given entries, serialized to text.
    private fun buildPayload(statsArray: JSONArray, deviceInfo : AppticsDeviceInfo): String {
        val statsJson = JSONObject().apply {
            put("meta", deviceInfo.asMetaJson())
            put("exceptiondetails", statsArray)
        }
        return statsJson.toString()
    }

    // Gzips the payload text through the context extension before it is sent.
    internal fun buildExceptionPayloadString(statsArray: JSONArray, deviceInfo: AppticsDeviceInfo): String {
        val payloadString = buildPayload(statsArray, deviceInfo)
        return context.gzippedString(payloadString)
    }

    // Runs on the IO dispatcher and delegates the request to a closure that receives the exception
    // type, the device and user row ids, the entries and the timeout flag.
    private suspend fun sendExceptions(
        exceptionType: ExceptionType,
        deviceRowId: Int,
        userRowId: Int,
        crashStatsArray: JSONArray,
        withTimeOut: Boolean = false
    ): AppticsResponse {
        return withContext(Dispatchers.IO) {
            ExceptionManagerImplSendExceptionsClosure2(withTimeOut, this@ExceptionManagerImpl, deviceRowId, userRowId, exceptionType, crashStatsArray).invoke(this)
        }
    }

    // Passes the server response and the ids of the rows just sent to a database closure that
    // applies the result to crash rows.
    private suspend fun updateCrashWithResponse(appticsResponse: AppticsResponse, processedRows: ArrayList<Int>) {
        appticsDB.safeDbCall(ExceptionManagerImplUpdateCrashWithResponseClosure2(appticsResponse, processedRows))
    }


    // Non-fatal counterpart of updateCrashWithResponse, taking the same response and row-id
    // inputs.
    private suspend fun updateNonFatalWithResponse(appticsResponse: AppticsResponse, processedRows: ArrayList<Int>) {
        appticsDB.safeDbCall(ExceptionManagerImplUpdateNonFatalWithResponseClosure2(appticsResponse, processedRows))
    }

    // Returns the stored CrashStats with its database row id, or null when tracking forbids it, no
    // device info can be found, or the insert fails.
    private suspend fun addCrash(statJson: JSONObject, forceAnonymous : Boolean = false): CrashStats? {
        return withContext(Dispatchers.IO) {
            // Saved before any check, so the last crash text is kept even when the crash itself is
            // not tracked.
            lastCrashInfo = statJson.toString()
            // forceAnonymous overrides only a disabled crash-tracking setting. An archived app
            // version or disabled error tracking still rejects the crash.
            if ((!appticsDeviceTrackingState.isCrashTrackingEnabled && forceAnonymous.not()) || AppticsModule.isCurrentVersionArchived || AppticsModule.errorTrackingStatus.not()) {
                DebugLogger.debug("AppticsCrashTracker - The Crash Tracker has been disabled or app version was archived.")
                DebugLogger.debug("AppticsCrashTracker - Apptics Crash Tracker: ${appticsDeviceTrackingState.isCrashTrackingEnabled}, Version Archived: ${AppticsModule.isCurrentVersionArchived}, Error Tracking Status: ${AppticsModule.errorTrackingStatus}")
                isLastCrashTracked = false
                return@withContext null
            }
            isLastCrashTracked = true
            var deviceRowId = appticsDeviceManager.currentDeviceRowId
            // A row id of -1 means the device manager has no cached row. It falls back to the
            // stored device info and calls init once if that is also missing.
            if (deviceRowId == -1) {
                var deviceInfo = appticsDeviceManager.getCurrentDeviceInfo()
                if (deviceInfo == null) {
                    appticsDeviceManager.init()
                    deviceInfo = appticsDeviceManager.getCurrentDeviceInfo() ?: return@withContext null
                }
                deviceRowId = deviceInfo.rowId
            }
            // Falls back to the stored current user when the cached id is -1, and keeps -1 when no
            // user exists.
            var currentUserRowId = appticsUserManager.currentUserRowId.get()
            if (currentUserRowId == -1) {
                currentUserRowId = appticsUserManager.getCurrentUser()?.rowId ?: -1
            }
            // In tracking states 4 and 6 the user row is not attached.
            val trackingState = appticsDeviceTrackingState.currentTrackingState
            val userRowId = if (trackingState == 4 || trackingState == 6) -1 else currentUserRowId
            // forceAnonymous detaches the user even in tracking states that would normally attach
            // one.
            val crashStats = CrashStats(deviceRowId, if(forceAnonymous) -1 else userRowId).apply {
                crashJson = statJson.toString()
                this.sessionStartTime = AppticsModule.sessionStartTime
            }
             DebugLogger.debug("AppticsCrashTracker - CrashStats: ${crashStats.crashJson}")
            // The closure returns the inserted row id. That id is copied into the stats so
            // recordCrash can mark exactly this row after sending.
            val rowId = appticsDB.safeDbCall(ExceptionManagerImplAddCrashCrashRowIdClosure2x1(crashStats))
            if (rowId != null) {
                DebugLogger.debug("AppticsCrashTracker - The crash stats have been inserted into the database. Row ID: $rowId")
                crashStats.rowId = rowId
                crashStats
            } else null
        }
    }

    // The tracking checks run on the calling thread. Storage runs later in a new coroutine, so the
    // caller neither waits nor learns whether the insert succeeded.
    override fun addNonFatal(statJson: JSONObject) {
        if (appticsDeviceTrackingState.isCrashTrackingEnabled && AppticsModule.isCurrentVersionArchived.not() && AppticsModule.errorTrackingStatus) {
            CoroutineScope(workerDispatcher).launch {
                nonFatalsMutex.withLock {
                    var deviceRowId : Int = appticsDeviceManager.currentDeviceRowId
                    // Unlike addCrash, this never calls init on the device manager. With no cached
                    // row and no stored device info, the non-fatal is dropped.
                    if (deviceRowId == -1) {
                        val deviceInfo = appticsDeviceManager.getCurrentDeviceInfo()
                        if (deviceInfo == null) {
                            DebugLogger.debug("AppticsCrashTracker - Device Info is null.")
                            return@launch
                        }
                        deviceRowId = deviceInfo.rowId
                    }
                    // Only the cached user id is read here, with no lookup of the stored user, so
                    // -1 is stored when the cache is empty.
                    val currentUserRowId = appticsUserManager.currentUserRowId.get()
                    // In tracking states 4 and 6 the user row is not attached.
                    val trackingState = appticsDeviceTrackingState.currentTrackingState
                    val userRowId =
                        if (trackingState == 4 || trackingState == 6) -1 else currentUserRowId

                    val nonFatalStats = NonFatalStats(deviceRowId, userRowId, nonFatalSessionId).apply {
                        nonFatalJson = statJson.toString()
                        this.sessionStartTime = AppticsModule.sessionStartTime
                    }
                    DebugLogger.debug("AppticsCrashTracker - Non Fatal Stats: ${nonFatalStats.nonFatalJson}")
                    appticsDB.safeDbCall(ExceptionManagerImplAddNonFatalClosure1x1x1(nonFatalStats))
                    // Runs after every insert, still under nonFatalsMutex.
                    rotateNonFatals()
                }
            }
        } else {
            DebugLogger.debug("AppticsCrashTracker - The Crash Tracker has been disabled, the app version has been archived, or the Crash Tracker module was not added.")
            DebugLogger.debug("AppticsCrashTracker - Apptics Crash Tracker: ${appticsDeviceTrackingState.isCrashTrackingEnabled}, Version Archived: ${AppticsModule.isCurrentVersionArchived}, Error Tracking Status: ${AppticsModule.errorTrackingStatus}")
        }
    }

    // Hands this manager to a database closure on the IO dispatcher.
    private suspend fun rotateNonFatals() {
        DebugLogger.debug("AppticsCrashTracker - Rotate non fatals.")
        withContext(Dispatchers.IO) {
           appticsDB.safeDbCall(ExceptionManagerImplRotateNonFatalsClosure2x1(this@ExceptionManagerImpl))
        }
    }


    // Changes the objects of the input array in place as well as collecting them into a new array.
    // For example, {"crash":"trace","happendat":123} becomes
    // {"message":"trace","listofhappenedtime":123,"errortype":"native","happenedcount":1,"happenedat":123}.
    private fun refactorLegacyCrashJSON(inputJSONArray: JSONArray): JSONArray{
        val outputJSONArray = JSONArray()
        for (i in 0 until inputJSONArray.length()){
            // An entry that already has an errortype field is treated as current format and passed
            // through unchanged.
            if(inputJSONArray.optJSONObject(i).has("errortype")){
                outputJSONArray.put(inputJSONArray.optJSONObject(i))
                continue
            }
            val inputJSONObject = inputJSONArray.getJSONObject(i)

            // React Native entries get errortype "reactnative" and lose their occurrence count.
            // All other entries are treated as native.
            if(inputJSONObject.has("reactnativemessage")){
                inputJSONObject.replaceKey("reactnativemessage", "message")
                inputJSONObject.put("errortype", "reactnative")
                inputJSONObject.remove("numberofoccurance")
            }else{
                // A stored entry with both keys keeps the nonfatal text, because the second rename
                // overwrites the first.
                inputJSONObject.replaceKey("crash", "message")
                inputJSONObject.replaceKey("nonfatal", "message")
                inputJSONObject.remove("networkbandwidth")
                // The indexing get throws a JSONException when happendat is absent, so native
                // legacy entries must carry that field.
                inputJSONObject.put("listofhappenedtime", inputJSONObject["happendat"])
                inputJSONObject.put("errortype", "native")
                inputJSONObject.replaceKey("batteryin", "batterystatus")
            }
            // Each legacy row stands for one occurrence, so the count is always 1.
            inputJSONObject.put("happenedcount", 1)
            inputJSONObject.replaceKey("happendat", "happenedat")
            outputJSONArray.put(inputJSONObject)
        }
        return outputJSONArray
    }

    // Does nothing when oldKey is absent, because opt returns null. When present, the value moves
    // to newKey and replaces any value already stored there.
    private fun JSONObject.replaceKey(oldKey : String, newKey : String){
        opt(oldKey)?.also {
            remove(oldKey)
            put(newKey, it)
        }

    }

    // The string value is the server-facing label for each exception kind.
    enum class ExceptionType(val value :String) {
        CRASH("fatal"), NONFATAL("nonfatal"), ANR("anr")
    }


}

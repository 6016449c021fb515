/*
 * Records app-not-responding reports and uploads them to the server. recordANR stores each report
 * through addANR, uploads it at once through sendANR, and passes the response to
 * updateANRResponseWithDB; a failed upload schedules background work. syncANR later walks the
 * stored reports group by group and batches each group's rows into one JSON array for a single
 * upload. Both paths hold the same mutex, so a recording and a sync never run their database and
 * network steps at the same time. buildExceptionPayload turns a batch plus device info into a
 * gzipped JSON string.
 */
package com.zoho.apptics.core.exceptions

import android.content.Context
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.gzippedString
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserManager
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal class ANRManagerImpl internal constructor(
    internal val context: Context,
    private val appticsDB: AppticsDBWrapper,
    private val appticsAuthProtocol: AppticsAuthProtocol,
    private val appticsDeviceManager: AppticsDeviceManager,
    private val appticsUserManager: AppticsUserManager,
    private val appticsDeviceTrackingState: AppticsDeviceTrackingState
): ANRManager {

    /**
     * Shared by recordANR and syncANR; syncANR skips its run rather than wait while this is held.
     */
    private val anrMutex = Mutex()
    internal val syncFailedThreshold = 3

    /**
     * Returns at once, and the work runs in a new IO coroutine. When addANR yields null (tracking
     * off, no device row, or no row id from the insert), nothing is sent.
     */
    override fun recordANR(anrStatsJSONObject: JSONObject, timestamp: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            anrMutex.withLock {
                // Insert every ANR to DB
                addANR(anrStatsJSONObject, timestamp)?.let {
                    // The single report is wrapped in a one-element array so it has the same shape
                    // as a sync batch.
                    val anrStatsArray = JSONArray().put(JSONObject(it.anrJson))
                    val response = sendANR(anrStatsArray, it.deviceRowId, it.userRowId)
                    if (!response.isSuccess) {
                        AppticsModule.scheduleWork()
                        DebugLogger.debug("AppticsCrashTracker - ANR API has failed. Initialized scheduler.")
                    }
                    // Runs on failure too, so the row is updated either way;
                    // updateANRResponseWithDB picks which update applies.
                    updateANRResponseWithDB(response, arrayListOf(it.rowId))
                }
            }
        }
    }

    override suspend fun syncANR(){
        // A sync started while a report is being recorded, or while another sync runs, returns
        // without waiting and leaves the rows for a later call.
        if (anrMutex.isLocked)
            return
        anrMutex.withLock {
            val anrGroups = safeDbCall(appticsDB, ANRManagerImplSyncANRAnrGroupsClosure2x1())
            if (anrGroups.isNullOrEmpty())
                // Returning inside withLock also releases the mutex.
                return
            val calendar = Calendar.getInstance()
            // The cutoff is now minus seven days, so a sync on the 10th uses the 3rd at the
            // current time of day.
            calendar.add(Calendar.DAY_OF_MONTH, -7)
            // Clean up ANR records older than a week
            safeDbCall(appticsDB, ANRManagerImplSyncANRClosure2x1(this, calendar))
            anrGroups.forEach { anrGroup ->
                val anrStatsArray = JSONArray()
                val anrRowIds = arrayListOf<Int>()
                // Rows are read one at a time, each lookup given the previous rowId; rows 5 then 8
                // yield an array of two reports and anrRowIds [5, 8], ending when the lookup
                // returns null.
                var anrEntityNullable = safeDbCall(appticsDB, ANRManagerImplSyncANRNextANRClosure2x2x1(anrGroup))
                while (anrEntityNullable != null){
                    anrStatsArray.put(JSONObject(anrEntityNullable.anrJson))
                    anrRowIds.add(anrEntityNullable.rowId)
                    anrEntityNullable = safeDbCall(appticsDB) {
                        anrDao.getANR(anrGroup.deviceRowId, anrGroup.userRowId, anrEntityNullable!!.rowId)
                    }
                }
                if (anrStatsArray.length() > 0){
                    val response = sendANR(anrStatsArray, anrGroup.deviceRowId, anrGroup.userRowId)
                    // Stop syncing altogether while the API is throttled
                    if (response.statusCode == AppticsResponse.StatusCodes.URL_THROTTLING_ERROR)
                        // Groups not yet reached stay unsent and unmarked for a later sync, while
                        // groups already sent keep their database updates.
                        return
                    updateANRResponseWithDB(response, anrRowIds)
                } else DebugLogger.debug("AppticsCrashTracker - ANR Stats Array is Empty.")
            }
        }
    }

    private suspend fun addANR(anrStatsJSONObject: JSONObject, timestamp: Long): ANRStats? = withContext(Dispatchers.IO) {
        if (!appticsDeviceTrackingState.isCrashTrackingEnabled || AppticsModule.isCurrentVersionArchived || !AppticsModule.errorTrackingStatus) {
            DebugLogger.debug("AppticsCrashTracker - The ANR Tracker has been disabled or app version was archived.")
            DebugLogger.debug("AppticsCrashTracker - Apptics Crash Tracker: ${appticsDeviceTrackingState.isCrashTrackingEnabled}, Version Archived: ${AppticsModule.isCurrentVersionArchived}, Error Tracking Status: ${AppticsModule.errorTrackingStatus}")
            return@withContext null
        }
        // -1 means the cached id is unset, so the stored device info is looked up; without a
        // device row the report is dropped before it is stored.
        val deviceRowId = appticsDeviceManager.currentDeviceRowId.takeIf { it != -1 }
            ?: appticsDeviceManager.getCurrentDeviceInfo()?.rowId ?: return@withContext null
        // A missing user is stored as -1 rather than dropping the report.
        val currentUserRowId = appticsUserManager.currentUserRowId.get().takeIf { it != -1 }
            ?: appticsUserManager.getCurrentUser()?.rowId ?: -1
        val currentTrackingState = appticsDeviceTrackingState.currentTrackingState
        // No user row is attached in tracking states 4 and 6
        val userRowId = if (currentTrackingState != 4 && currentTrackingState != 6) currentUserRowId else -1

        val anrStats = ANRStats(deviceRowId, userRowId, timestamp)
        anrStats.anrJson = anrStatsJSONObject.toString()
        anrStats.sessionStartTime = AppticsModule.sessionStartTime
        // Insert ANR stats to DB
        val rowId = safeDbCall(appticsDB, ANRManagerImplAddANRAnrStatsRowIdClosure2x1(anrStats))
        if (rowId != null) {
            DebugLogger.debug("AppticsCrashTracker - The ANR stats have been inserted into the database. Row ID: $rowId")
            anrStats.rowId = rowId
            return@withContext anrStats
        }
        return@withContext null
    }

    private suspend fun sendANR (anrStatsArray: JSONArray, deviceRowId: Int, userRowId: Int): AppticsResponse = withContext(Dispatchers.IO) {
        // Send ANR data to the API
        appticsAuthProtocol.makeNetworkRequestWithAuth(deviceRowId, userRowId, ANRManagerImplSendANRClosure2x1(this@ANRManagerImpl, anrStatsArray))
    }

    /**
     * The update is chosen only by response.isSuccess; both branches receive the same row ids.
     */
    private suspend fun updateANRResponseWithDB(response : AppticsResponse, anrRowIds : ArrayList<Int>) {
        if (response.isSuccess) {
            safeDbCall(appticsDB, ANRManagerImplUpdateANRResponseWithDBClosure2(anrRowIds))
        } else {
            safeDbCall(appticsDB, ANRManagerImplUpdateANRResponseWithDBClosure3(anrRowIds))
        }
    }

    /**
     * Produces {"meta": device meta, "exceptiondetails": batch} and returns it gzipped as a string
     * through the context extension.
     */
    internal fun buildExceptionPayload(anrStatsArray: JSONArray, deviceInfo: AppticsDeviceInfo): String {
        val uploadJSONObject = JSONObject()
        uploadJSONObject.put("meta", deviceInfo.asMetaJson())
        uploadJSONObject.put("exceptiondetails", anrStatsArray)
        return context.gzippedString(uploadJSONObject.toString())
    }
}

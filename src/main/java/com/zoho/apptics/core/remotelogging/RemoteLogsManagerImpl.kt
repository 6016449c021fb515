/*
 * Buffers JSON log entries in per-device, per-user text files under the app cache and uploads them
 * in batches. addLog appends each entry to a "current" file and renames that file with a timestamp
 * once it reaches the size threshold. syncLogs takes the oldest file through getFileToSync, closes
 * its text into a JSON array and sends it through the authenticated network layer. logMutex guards
 * file writes, renames and size cleanup, and syncLogsMutex keeps two uploads from running at once.
 * SharedPreferences hold the enable flag, the last sync time and the throttling block.
 */
package com.zoho.apptics.core.remotelogging

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserManager
import java.io.File
import java.io.FileNotFoundException
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

internal class RemoteLogsManagerImpl(
    val context: Context,
    private val preferences: SharedPreferences,
    private val deviceManager: AppticsDeviceManager,
    private val userManager: AppticsUserManager,
    private val deviceTrackingState: AppticsDeviceTrackingState,
    private val network: AppticsAuthProtocol
) : RemoteLogsManager {

    /**
     * Guards every append, rename and cleanup in logsDir. It is not reentrant, so getFileToSync
     * must never be called while this lock is already held.
     */
    private val logMutex = kotlinx.coroutines.sync.Mutex()
    /**
     * Only syncLogs takes this lock. It lets a second sync wait without holding logMutex, so
     * addLog can still write during a network call.
     */
    private val syncLogsMutex = kotlinx.coroutines.sync.Mutex()
    /**
     * Log files live in the cache directory, so the system may remove them. For that reason the
     * directory is recreated before each write.
     */
    private val logsDir = File(context.cacheDir, "apptics-logs")

    companion object {
        // 200KB
        private const val LOG_FILE_THRESHOLD = 200000L

        // NOTE: This is threshold limit to create files.
        // It can exceed (max offline allocation + threshold) at any attempt.
        // Eg. 999KB, 200KB can be allocated on both current and inprogress files
        private const val MAX_OFFLINE_ALLOCATION = 1000000L

        // syncLogs uploads at most this many files per call. Any remaining files wait for a later
        // call.
        private const val MAX_LOGFILES_SYNC_PER_ATTEMPT = 3
    }

    init {
        if (!logsDir.exists()) {
            logsDir.mkdirs()
        }
    }

    /**
     * Logging counts as enabled only when device usage tracking is on and the stored flag is true.
     * The flag defaults to false, so logging stays off until it is set.
     */
    override var isEnabled: Boolean
        get() = deviceTrackingState.isUsageTrackingEnabled &&
                preferences.getBoolean("isLogsTrackingEnabled", false)
        set(value) {
            preferences.edit().putBoolean("isLogsTrackingEnabled", value).apply()
        }

    /**
     * Drops the entry when no device row id is known. Otherwise it picks the file
     * "{deviceId}-{userId}-current.txt", or "{deviceId}-current.txt" when the user row id is
     * negative.
     */
    override suspend fun addLog(logJson: String) {
        var deviceId = deviceManager.currentDeviceRowId

        if (deviceId == -1) {
            deviceId = deviceManager.getCurrentDeviceInfo()?.rowId ?: -1
        }

        if (deviceId == -1) {
            DebugLogger.debug("AppticsRemoteLogger - DeviceManager initialization pending.")
            return
        }

        val userId = userManager.currentUserRowId.get()
        val deviceFileExt = if (userId < 0) {
            "${deviceId}-current.txt"
        } else {
            "${deviceId}-${userId}-current.txt"
        }

        val logFile = File(logsDir, deviceFileExt)

        // Synchronization preferable only throughout read and write operations to reduce overhead
        logMutex.withLock {
            if (logFile.exists()) {
                // The file holds a JSON array with no closing bracket. An open file only gets
                // ",{entry}", and sendLogs adds the "]" later.
                if (logFile.length() < LOG_FILE_THRESHOLD) {
                    // If any error persist in appending old logs, due to file deletion (zombie logs)
                    tryAppendLog(logFile, ",$logJson")
                } else {
                    // Trims the folder to the offline allocation before the rotated file is added
                    // to the backlog.
                    deleteOlderLogs()
                    DebugLogger.debug("AppticsRemoteLogger - Log file threshold limits exceeds. Deleted old logs.")
                    // The rotated name drops the extension. For example, "5-7-current.txt" becomes
                    // "5-7-12345", which parseDeviceAndUserIdFromFileName can still split into
                    // device 5 and user 7.
                    logFile.renameTo(
                        File(
                            logsDir,
                            logFile.nameWithoutExtension.replace("current", getCurrentTime().toString())
                        )
                    )
                    // logFile still points at the "current" name after the rename, so this starts
                    // a fresh array in a new file.
                    tryAppendLog(logFile, "[$logJson")
                }
            } else {
                if (!logsDir.exists())
                    logsDir.mkdirs()

                tryAppendLog(logFile, "[$logJson")
            }

            DebugLogger.debug("AppticsRemoteLogger - Added log.")

        }
    }

    private suspend fun sendLogs(allLogsString: String, fileName: String): AppticsResponse {
        return withContext(Dispatchers.IO) {
            // A file name that cannot be parsed, or text that is not valid JSON, returns a dummy
            // success response without sending. syncLogs then handles it by status code like any
            // real response.
            val deviceIdAndUserId = parseDeviceAndUserIdFromFileName(fileName) ?: run {
                return@withContext AppticsResponse.dummySuccessResponse()
            }

            val requestJsonObject = runCatching {
                JSONObject().apply {
                    // Closes the stored text into an array. For example, "[{a},{b}" becomes
                    // "[{a},{b}]".
                    put("logs", JSONArray("${allLogsString}]"))
                }
            }.onFailure {
                DebugLogger.error("AppticsRemoteLogger:\n" + it.stackTraceToString())
            }.getOrNull() ?: return@withContext AppticsResponse.dummySuccessResponse()

            network.makeNetworkRequestWithAuth(
                deviceIdAndUserId.first, deviceIdAndUserId.second
            ) { network, token, deviceInfo, userInfo ->
                sendLogsRequest(requestJsonObject, context, network, token, deviceInfo, userInfo)
            }
        }
    }


    @WorkerThread
    private fun tryAppendLog(file: File, logs: String) {
        // Only FileNotFoundException is caught. Any other IOException from appendText reaches the
        // caller.
        try {
            if (!logsDir.exists()) {
                logsDir.mkdirs()
            }
            file.appendText(logs)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }

    // File name - {deviceId}-{userId}-{suffix} OR {deviceId}-{suffix}
    // Returns denotes deviceId, userId if log file is in valid format, otherwise null
    private fun parseDeviceAndUserIdFromFileName(fileName: String): Pair<Int, Int>? {
        // Splits on "-". Two parts give the device id with user -1, and three parts give device
        // and user. Any other count yields null, and a part that is not a number fails toInt,
        // which is logged and also yields null.
        val parseResult = kotlin.runCatching {
            val nameList = fileName.split("-")
            when (nameList.size) {
                2 -> {
                    val deviceId = nameList[0].toInt()
                    val userId = -1
                    Pair(deviceId, userId)
                }

                3 -> {
                    val deviceId = nameList[0].toInt()
                    val userId = nameList[1].toInt()
                    Pair(deviceId, userId)
                }

                else -> {
                    // Invalid file name
                    null
                }
            }
        }.onFailure { DebugLogger.error("AppticsRemoteLogger:\n" + it.stackTraceToString()) }

        return parseResult.getOrNull()
    }


    @WorkerThread
    suspend fun getFileToSync(): File? {
        return logMutex.withLock {
            // Lists files oldest first by modification time and skips directories.
            val log = logsDir.listFiles()?.sortedBy { it.lastModified() }?.firstOrNull {
                it.isFile
            }

            // If in progress file didn't uploaded due to network failures
            // Get oldest file first
            if (log != null && log.nameWithoutExtension.endsWith("current")) {
                // A "current" file is renamed before upload. New entries then go to a fresh file
                // instead of the one being sent, and the file keeps its new name if the upload
                // fails.
                File(logsDir, log.nameWithoutExtension.replace("current", getCurrentTime().toString())).run {
                    log.renameTo(this)
                    this
                }
            } else {
                log
            }.also { if (it == null) DebugLogger.debug("AppticsRemoteLogger - Apptics Log files not found.") }
        }
    }

    override suspend fun syncLogs() {
        // The stored time defaults to 0, so the first sync sees a very large interval and passes
        // both checks below.
        val syncValidationInterval = abs(preferences.getLong("lastLogsSyncedTime", 0) - getCurrentTime())

        // To ensure log flushing between 15 seconds
        if (syncValidationInterval in 1..15000) {
            DebugLogger.debug("AppticsRemoteLogger - Logs cannot be flushed within 15seconds interval.")
            return
        }

        // Uploading logs is blocked for 1min from the last request when throttled
        if (preferences.getBoolean("isLogsSyncBlocked", false) && syncValidationInterval < 60000) {
            DebugLogger.debug("AppticsRemoteLogger - Logs cannot be synced at this moment, Throttling Error")
            return
        }

        // The early returns inside repeat leave syncLogs entirely. withLock still releases both
        // mutexes on the way out.
        syncLogsMutex.withLock {
            logMutex.withLock {
                deleteOlderLogs()
            }

            repeat(MAX_LOGFILES_SYNC_PER_ATTEMPT) {
                // Stop syncing and return with preconditions
                // 1. If no files exists. 2. If Offline allocation is empty
                val logFile = getFileToSync() ?: return

                try {
                    val data = logFile.readText(Charsets.UTF_8)
                    val fileName = logFile.nameWithoutExtension

                    val result = sendLogs(data, fileName)

                    // Unknown host usually means the device is offline. In that case the sync time
                    // is left alone, so the 15-second gap does not block the next try.
                    if (result.statusCode != AppticsResponse.StatusCodes.UNKNOWN_HOST) {
                        preferences.edit().putLong("lastLogsSyncedTime", getCurrentTime()).apply()
                    }

                    if (result.statusCode == AppticsResponse.StatusCodes.URL_THROTTLING_ERROR) {
                        preferences.edit().putBoolean("isLogsSyncBlocked", true).apply()
                        return
                    } else {
                        preferences.edit().putBoolean("isLogsSyncBlocked", false).apply()
                    }

                    // On unknown host or throttling the file is kept, under its timestamp name, to
                    // be retried. Any other status deletes it, including an error response from
                    // the server.
                    if (result.statusCode != AppticsResponse.StatusCodes.UNKNOWN_HOST &&
                        result.statusCode != AppticsResponse.StatusCodes.URL_THROTTLING_ERROR) {
                        logFile.delete()
                    }
                } catch (e: FileNotFoundException) {
                    DebugLogger.error("AppticsRemoteLogger:\n" + e.stackTraceToString())
                }
            }
        }
    }

    private fun deleteOlderLogs() {
        // Directories are removed first so that only files count toward the allocation and take
        // part in the oldest-first deletion.
        val childFiles = logsDir.listFiles() ?: return

        if (childFiles.isEmpty())
            return

        childFiles.filter { it.isDirectory }.forEach {
            it.deleteRecursively()
        }

        // Deletes the oldest file, one at a time, until the total size of all files drops below
        // the offline allocation.
        do {
            if (!doesOfflineAllocationExceeds()) {
                deleteOldestLogFile()
            } else {
                break
            }
        } while (true)
    }

    // Returns true while the total size of log files stays below the offline allocation limit
    private fun doesOfflineAllocationExceeds(): Boolean {
        val offlineAllocationSize = logsDir.listFiles()?.fold(0L) { initSize, file ->
            if (file.isFile)
                initSize + file.length()
            else
                initSize
        } ?: 0L

        // The name reads the opposite way: a total of 999999 bytes returns true, and 1000000 bytes
        // or more returns false.
        return offlineAllocationSize < MAX_OFFLINE_ALLOCATION
    }

    private fun deleteOldestLogFile() {
        val childFiles = logsDir.listFiles()

        if (childFiles != null && childFiles.size > 1) {
            // Sorting by modification time ascending puts the oldest file first. A single-file
            // array needs no sort.
            childFiles.sortBy { it.lastModified() }
        }

        if (!childFiles.isNullOrEmpty()) {
            DebugLogger.debug("AppticsRemoteLogger - Deleted old files. ${childFiles.first().name}")
            childFiles.first().delete()
        }
    }

}

package com.zoho.apptics.feedback

import android.util.Log
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.feedback.data.LogData
import java.io.File

/**
 * Helps to add, write, clear logs and the user diagnostics information.
 */
internal object AppticsLogs {
    /**
     * store the file path given by the user
     * initially this file path is null. Once this is not null, this file will be used to show logs in the screenshot
     *
     */
    private var logFile: File? = null

    /**
     * synchronized block
     *
     */
    private val logsWriteLock = Any()

    /**
     * synchronized block
     */
    private val diagnosticsWriteLock = Any()

    /** a default limit for logs
     * [MAX_LOG_LIST_SIZE] will be stored in [logsList] for the current session.
     *
     */
    private const val MAX_LOG_LIST_SIZE = 500

    /**
     * logger that stores the logs in [logsList]
     *
     */
    private val logsList: ArrayList<String> = ArrayList()


    /** a default limit for diagnostics
     * [DIAGNOSTICS_TYPE_LIMIT] will be stored in diagnostics type name for a session
     *
     */
    private const val DIAGNOSTICS_TYPE_LIMIT = 20

    /**
     * store diagnostics info in  map based on type
     * [diagnosticInfoMap] key -> type
     * [diagnosticInfoMap] value -> list of the type
     */
    private val diagnosticInfoMap: HashMap<String, ArrayList<String>> = HashMap()


    /** a default limit for diagnostics
     * [DIAGNOSTICS_LOGS_LIMIT] will be stored in each diagnostics type for a session
     *
     */
    private const val DIAGNOSTICS_LOGS_LIMIT = 100

    /**
     * Method help set log file.
     * Max allowed file size [logFile] is 1MB
     * @param logFile log file will taken
     */
    fun addLogFile(logFile: File) {

        // The file must already exist and be under 1,000,000 bytes; otherwise any previously set
        // file stays in use and the "exceeded" message is logged even for a missing file.
        if (logFile.exists() && logFile.length() < 1_000_000) {
            this.logFile = logFile
            DebugLogger.debug("AppticsFeedback - Log file has been added.")
        } else {
            DebugLogger.debug("AppticsFeedback - Log limit has been exceeded.")
        }
    }

    /**
     * Method help to add diagnostics information
     * [diagnosticInfoMap] store diagnostics based on type
     * once the number of types reaches [DIAGNOSTICS_TYPE_LIMIT] 20, an existing type is removed before adding a new one
     * max allowed log limit for a type is [DIAGNOSTICS_LOGS_LIMIT] 100
     *
     * @param heading classify the given data for further diagnosis
     * @param key user representation for the given data
     * @param value information that needed to diagnose the user
     */
    fun addDiagnosticsInfo(heading: String, key: String, value: String) {
        synchronized(diagnosticsWriteLock) {
            if (diagnosticInfoMap[heading] == null) {
                // Eviction happens when the map already holds DIAGNOSTICS_TYPE_LIMIT
                // headings, checked before the new heading is inserted.
                if (diagnosticInfoMap.size >= DIAGNOSTICS_TYPE_LIMIT) {
                    // HashMap keys keep no insertion order, so the heading removed is the first in
                    // hash iteration order, not necessarily the oldest.
                    diagnosticInfoMap.remove(diagnosticInfoMap.keys.elementAt(0))
                }
                // Each entry stores key and value as one string separated by a newline.
                val list = arrayListOf("$key\n$value")
                diagnosticInfoMap[heading] = list
            } else {
                val list: ArrayList<String> = diagnosticInfoMap[heading]!!
                // Entries are added one at a time under the lock, so the list never passes 100;
                // the oldest entry is dropped first.
                if (list.size == DIAGNOSTICS_LOGS_LIMIT) {
                    list.removeAt(0)
                }
                list.add("$key\n$value")
            }
            DebugLogger.debug("AppticsFeedback - Diagnostics info has been added.")
        }
    }

    /**
     * clear the logs list and log file to count the logs only for the current session
     *
     */
    fun resetLogsAndDiagnostics() {
        // Clearing the file makes getLogsList fall back to the in-memory list.
        logFile = null
        synchronized(logsWriteLock) {
            logsList.clear()
            DebugLogger.debug("AppticsFeedback - clears all accumulated logs in this session.")
        }

        synchronized(diagnosticsWriteLock) {
            DebugLogger.debug("AppticsFeedback - clears all accumulated diagnostics in this session.")
            diagnosticInfoMap.clear()
        }
    }

    /**
     * help write the log to the system/accumulate log
     * writes log based on log type
     * @param log log message to be logged
     * @param logType  type of the log
     * 2: VERBOSE    3: DEBUG
     * 4: INFO       5: WARNING
     * 6: ERROR
     *
     */
    fun writeLog(log: String, logType: Int) {
        try {
            // Values match android.util.Log priorities (VERBOSE 2 to ERROR 6); any other value
            // throws and is caught below, so nothing is stored.
            when (logType) {
                3 -> {
                    // showLogState only controls logcat output; the message is stored in the list
                    // either way.
                    if (AppticsModule.showLogState)
                        Log.d("D/", log)
                    writeToLogList("D/$log")
                }
                4 -> {
                    if (AppticsModule.showLogState)
                        Log.i("I/", log)
                    writeToLogList("I/$log")
                }
                5 -> {
                    if (AppticsModule.showLogState)
                        Log.w("W/", log)
                    writeToLogList("W/$log")
                }
                6 -> {
                    if (AppticsModule.showLogState)
                        Log.e("E/", log)
                    writeToLogList("E/$log")
                }
                2 -> {
                    if (AppticsModule.showLogState)
                        Log.v("V/", log)
                    writeToLogList("V/$log")
                }
                else -> throw RuntimeException("logType $logType is invalid")
            }
        } catch (e: Exception) {
            // Callers never see the exception; an invalid type only produces an error log.
            DebugLogger.error("AppticsFeedback:" + "\n " + e.stackTraceToString())
        }
    }

    /**
     * store the logs in [logsList] list variable
     * max [MAX_LOG_LIST_SIZE] messages are stored
     */
    private fun writeToLogList(logMessage: String) {
        synchronized(logsWriteLock) {
            // With 500 stored, the 501st message removes the first, keeping only the newest 500.
            if (logsList.size == MAX_LOG_LIST_SIZE) {
                DebugLogger.debug("AppticsFeedback - Log list size was $MAX_LOG_LIST_SIZE. Removed 0 th index from the log list.")
                logsList.removeAt(0)
            }
            logsList.add(logMessage)
            DebugLogger.debug("AppticsFeedback - Log has been added.")
        }
    }

    /**
     * return true if logs are available in this session, false otherwise.
     */
    val isLogsAvailable get() = (logsList.isNotEmpty() || logFile != null)

    /**
     * return true if diagnostics are available in this session, false otherwise.
     */
    val isDiagnosticsAvailable get() = (diagnosticInfoMap.isNotEmpty())


    /**
     * creates and returns the list of [LogData]
     * check the actual [logFile] is available or not
     * If available, each line of the file will be converted to [LogData] and added to the list
     * Otherwise, each item of the [logsList] will be converted to [LogData] and added to the list
     *
     * @return list of logs according to the above cases.
     */
    internal fun getLogsList(): ArrayList<LogData> {
        // A new list is built on each call, so callers get a snapshot that later writes do not
        // change.
        val logListViewItems = arrayListOf<LogData>()
        synchronized(logsWriteLock) {
            // When a file is set, in-memory logs are ignored entirely; each line of the file
            // becomes one entry, read while holding the lock, so writers wait until reading
            // finishes.
            if (logFile != null) {
                logFile?.forEachLine {
                    logListViewItems.add(LogData(it, false))
                }
            } else {
                for (item in logsList) {
                    logListViewItems.add(LogData(item, false))
                }
            }
        }

        return logListViewItems
    }

    /**
     * creates and returns the diagnostics as a flat list of [LogData]:
     * each type is added as a heading, followed by its entries
     */
    internal fun getDiagnosticsList(): ArrayList<LogData> {
        val diagnosticsListViewItems = arrayListOf<LogData>()

        synchronized(diagnosticsWriteLock) {

            // Heading rows are flagged true and entries false; headings come out in HashMap order,
            // not insertion order.
            for (entry: MutableMap.MutableEntry<String, ArrayList<String>> in diagnosticInfoMap.entries) {
                diagnosticsListViewItems.add(LogData(entry.key, true))
                for (entryItem in entry.value) {
                    diagnosticsListViewItems.add(LogData(entryItem, false))
                }
            }
        }

        return diagnosticsListViewItems
    }
}

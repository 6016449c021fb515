package com.zoho.apptics.feedback.ui

import androidx.lifecycle.ViewModel

import com.zoho.apptics.feedback.AppticsLogs
import com.zoho.apptics.feedback.data.LogData

/**
 * Holds either the log entries or the diagnostics entries to display.
 */
internal class IZADiagnosticsViewmodel : ViewModel() {
    internal val logsList = ArrayList<LogData>()

    fun processData(isLogs: Boolean) {
        // Cleared first so repeated calls replace the list instead of appending duplicates.
        logsList.clear()
        if (isLogs) {
            logsList.addAll(AppticsLogs.getLogsList())
        } else {
            logsList.addAll(AppticsLogs.getDiagnosticsList())
        }
    }
}

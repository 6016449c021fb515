/*
 * Contract for a remote log store that accepts log JSON and syncs it.
 */
package com.zoho.apptics.core.remotelogging

import java.io.IOException

interface RemoteLogsManager {
    var isEnabled: Boolean

    @Throws(IOException::class)
    suspend fun addLog(logJson: String)
    suspend fun syncLogs()
}

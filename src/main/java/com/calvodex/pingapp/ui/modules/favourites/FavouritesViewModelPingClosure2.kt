/*
 * Runs the given ping command as a process and reports whether any reply arrived, plus the first
 * response time found in the output.
 */
package com.calvodex.pingapp.ui.modules.favourites

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.coroutines.CoroutineScope

internal class FavouritesViewModelPingClosure2(
    private val pingCommand: List<String>
) : suspend (CoroutineScope) -> Pair<Boolean, String?> {
    override suspend fun invoke(scope: CoroutineScope): Pair<Boolean, String?> {
        var pingResult = ""
        val pingProcess = ProcessBuilder().command(pingCommand).redirectErrorStream(true).start()
        val reader = BufferedReader(InputStreamReader(pingProcess.inputStream))
        var isActive = false
        var currentLine: String?
        try {
            while (reader.readLine().also { currentLine = it } != null) {
                // Lines are joined with a leading tab, so the checks below search all output read
                // so far.
                pingResult += "\t$currentLine"
                // a reply line carries a ttl value
                if (pingResult.contains("ttl")) {
                    isActive = true
                }
            }
        } finally {
            // This runs even when reading throws, so the reader is closed and the process
            // destroyed.
            reader.close()
            pingProcess.destroy()
        }
        val pattern = "time=(\\d+(\\.\\d+)?)\\s*ms"
        val regex = Regex(pattern)
        val matchResult = regex.find(pingResult)
        // Group 1 holds only the number, so "time=12.3 ms" yields "12.3". Output with no match
        // gives null.
        val responseTime = matchResult?.groups?.get(1)?.value
        return Pair(isActive, responseTime)
    }
}

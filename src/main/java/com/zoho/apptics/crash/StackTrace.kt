/*
 * Builds crash and ANR reports as JSON objects that carry device state from AppticsModule, the
 * tracker's screen name, and a stack trace text. For crashes, buildException(throwable) turns the
 * cause chain into size-capped text through processThrowable, then hands it to the general
 * buildException, which tags the platform. For ANRs, buildANR reads the main thread's block from
 * the trace stream of ApplicationExitInfo. Both builders prefer the caller's custom properties,
 * then the tracker's, and otherwise send an empty object.
 */
package com.zoho.apptics.crash

import android.app.ApplicationExitInfo
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.currentTime
import com.zoho.apptics.core.exceptions.PlatformCrashType
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

internal object StackTrace {

    // 100 KB max
    const val MAX_STACK_TRACE_LENGTH = 100_000

    // at most 10 throwables of the cause chain are written
    private const val CAUSE_DEPTH = 10

    /**
     * The throwable's message becomes the issue name, or an empty string when it has none, and the
     * platform type defaults to native.
     */
    fun buildException(
        throwable: Throwable,
        customProperties: JSONObject? = null,
    ): JSONObject {
        val stackTrace = throwable.processThrowable()
        val exceptionName = throwable.message?:""
        return buildException(
            issueName = exceptionName,
            stackTrace = stackTrace,
            customProperties = customProperties
        )
    }

    fun buildException(
        issueName: String,
        stackTrace: String,
        platformType: PlatformCrashType = PlatformCrashType.NATIVE_CRASH,
        customProperties: JSONObject? = null
    ): JSONObject {
        // One timestamp fills both happenedat and listofhappenedtime, so the two values match.
        val timeStamp = currentTime

        // This when is an expression without an else branch, so it must cover every
        // PlatformCrashType value; any new value needs a branch here.
        val platform = when (platformType) {
            PlatformCrashType.JS_CRASH -> {
                "reactnative"
            }

            PlatformCrashType.FLUTTER_CRASH -> {
                "flutter"
            }

            PlatformCrashType.NATIVE_CRASH -> {
                "native"
            }
        }

        return JSONObject().apply {
            put("networkstatus", AppticsModule.networkStatus)
            put("serviceprovider", AppticsModule.serviceProvider)
            put("orientation", AppticsModule.orientation.value)
            put("batterystatus", AppticsModule.batteryLevelIn)
            put("edge", AppticsModule.edgeStatus)
            put("ram", AppticsModule.totalRAM)
            put("rom", AppticsModule.ROM)
            put("sessionstarttime", AppticsModule.sessionStartTime)
            put(
                "customproperties",
                customProperties?:AppticsCrashTracker.customProperties ?: JSONObject()
            )
            put("issuename", issueName)
            put("screenname", AppticsCrashTracker.currentActivityName)
            put("happenedat", timeStamp)
            put("message", stackTrace)
            // Each report counts a single occurrence.
            put("happenedcount", 1)
            put("listofhappenedtime", timeStamp)
            put("errortype", platform)
        }
    }

    /**
     * Converts the throwable and up to [CAUSE_DEPTH] levels of its causal chain
     * into a stack trace string bounded by [MAX_STACK_TRACE_LENGTH] bytes.
     *
     * Uses [StackTraceBuffer], which drops any write that would exceed the byte limit.
     */
    fun Throwable.processThrowable(): String {
        val out = StackTraceBuffer()

        var current: Throwable? = this
        var level = 1

        // Level 1 is the throwable itself. For example, a throwable with 12 nested causes writes
        // only itself and its first 9 causes.
        while (current != null && level <= CAUSE_DEPTH) {

            // Anonymous and local classes have no canonical name, so their type prints as empty; a
            // null message prints as "null".
            val type = current.javaClass.canonicalName ?: ""
            val msg = current.message

            // Only the causes get the "Caused by:" prefix, which follows the usual JVM trace
            // layout.
            val header = (if (level > 1) "\nCaused by: " else "") +
                    "$type: $msg"

            // Each header and each frame is a separate write. Near the cap, a whole line is
            // dropped instead of being cut mid-line, and a shorter later line may still fit.
            out.write(header.toByteArray())

            for (frame in current.stackTrace) {
                val frameStr =
                    "\n\tat ${frame.className}.${frame.methodName}" + "(${frame.fileName}:${frame.lineNumber})"

                out.write(frameStr.toByteArray())
            }

            current = current.cause
            level++
        }

        // Kotlin's toByteArray and String(ByteArray) both use UTF-8, and only whole strings are
        // written, so no character is split.
        return String(out.toByteArray())
    }

    /**
     * Returns null only when no trace stream is available. The fields match buildException, but
     * errortype is fixed to native and the timestamp comes from the caller. A null issueName
     * leaves issuename absent, because JSONObject.put removes a key when given null.
     */
    fun buildANR(
        applicationExitInfo: ApplicationExitInfo,
        timestamp: Long,
        issueName: String?,
        customProperties: JSONObject? = null
    ): JSONObject?{
        val description = getFullStackTrace(applicationExitInfo = applicationExitInfo)?:return null
        return JSONObject().apply {
            put("issuename", issueName)
            put("happenedat", timestamp)
            put(
                "customproperties",
                customProperties?:AppticsCrashTracker.customProperties ?: JSONObject()
            )
            put("screenname", AppticsCrashTracker.currentActivityName)
            put("sessionstarttime", AppticsModule.sessionStartTime)
            put("ram", AppticsModule.totalRAM)
            put("rom", AppticsModule.ROM)
            put("edge", AppticsModule.edgeStatus)
            put("batterystatus", AppticsModule.batteryLevelIn)
            put("orientation", AppticsModule.orientation.value)
            put("serviceprovider", AppticsModule.serviceProvider)
            put("networkstatus", AppticsModule.networkStatus)
            put("message", description)
            put("happenedcount", 1)
            put("errortype", "native")
            put("listofhappenedtime", timestamp)
        }
    }


    /**
     * Keeps every line from the first one that contains the quoted main thread name, and stops at
     * the first line that contains "----- end". For example, the lines header, "main" prio=5, at
     * a, "Signal" x, ----- end yield the text "main" prio=5, at a, "Signal" x, each followed by a
     * newline. If the stream ends without the marker, the result is empty.
     */
    private fun getFullStackTrace(applicationExitInfo: ApplicationExitInfo): String? {
        val traceInputStream: InputStream = try {
            // The platform gives a null stream when it kept no trace for this exit.
            applicationExitInfo.traceInputStream ?: return null
        }catch (e: IOException){
            DebugLogger.error("AppticsCrash Tracker - An error occurred while retrieving the ANR stack trace.", e)
            return null
        }

        val reader = BufferedReader(
            InputStreamReader(traceInputStream, StandardCharsets.UTF_8)
        )

        val sb = StringBuilder()
        var mainBlock = false
        var line: String?
        var stackTrace = ""

        // Collects the lines from the main thread's block up to the end marker.
        while (reader.readLine().also { line = it } != null) {

            if (line?.contains("\"main\" ") == true) {
                mainBlock = true
            }
            if (line?.contains("----- end") == true) {
                stackTrace = sb.toString()
                break
            }
            if (mainBlock) {
                sb.append(line+"\n")

            }
        }
        reader.close()

        return stackTrace
    }

    /**
     * Returns the first quoted span with its quotes: '"main" prio=5' gives '"main"'. The lazy
     * match stops at the first closing quote, and the result is null when there are no quotes.
     */
    private fun getThreadName(enter: String): String? {
        val regex = Regex("\"(.*?)\"")
        return regex.find(enter)?.value
    }

    /**
     * Skips empty entries and entries with no quoted name, and pairs each remaining entry with its
     * quoted name.
     */
    private fun makeStrace(listOfTrace: List<String>): ArrayList<ANRTrace> {
        val finalStrace = ArrayList<ANRTrace>()
        for (trace in listOfTrace) {
            if (trace.isNotEmpty()) {
                val threadName = getThreadName(trace)
                threadName?.let {
                    finalStrace.add(ANRTrace(it, trace))
                }
            }
        }
        return finalStrace
    }
}

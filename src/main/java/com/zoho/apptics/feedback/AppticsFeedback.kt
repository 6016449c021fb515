package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Patterns
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.currentTime
import com.zoho.apptics.core.feedback.FeedbackSyncFailure
import com.zoho.apptics.core.feedback.FeedbackSyncStatus
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.feedback.data.LogData
import com.zoho.apptics.feedback.di.AppticsFeedbackGraph
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

@Suppress("LongParameterList")
object AppticsFeedback {

    var feedbackModule: IZAFeedbackModule = AppticsFeedbackModuleImpl
    internal var isShakeDialogVisible = false

    /**Callback invoked with the current activity on shake.*/
    @JvmStatic
    var onShakeCallback: ((Activity) -> Unit)? = null


    /**Use this callback to inform the user that the Don't show again option was selected.*/
    @JvmStatic
    var shakeDialogDontShowAgainCallback: (() -> Unit)? = null

    /**Shake threshold and shake count used to detect the shake.*/
    internal var shakeThreshold = 1.5f
    internal var shakeCount = 3

    /**Row id of the feedback passed to the WorkManager request.*/
    internal var feedbackRowId = -1
    internal val FEEDBACK_ROW_ID = "feedbackRowId"

    /**Preference holding the shake to feedback and anonymous alert status.*/
    internal val feedbackPref get() = feedbackModule.feedbackPreference

    /**Used to set the shake for feedback enable status.*/
    internal fun setShakeForFeedbackEnabled(value: Boolean) {
        feedbackPref.edit().putBoolean("dontShowShakePopUp", value).apply()
        // Reads the value back through the getter. apply() updates the in-memory preferences
        // straight away, so the logged value already reflects the write.
        DebugLogger.debug("AppticsFeedback - Updated isShakeForFeedbackEnabled: $isShakeForFeedbackEnabled")
    }

    /**Used to check the shake for feedback enable status.*/
    internal val isShakeForFeedbackEnabled get() = feedbackPref.getBoolean("dontShowShakePopUp", true)

    /**Used to set the anonymous alert enable status*/
    internal fun setAnonymousAlertEnabled(value: Boolean) {
        feedbackPref.edit().putBoolean("anonymousAlertPopup", value).apply()
        DebugLogger.debug("AppticsFeedback - Updated isAnonymousAlertEnabled: $isAnonymousAlertEnabled")
    }

    /**Used to check the anonymous alert enable status*/
    internal val isAnonymousAlertEnabled get() = feedbackPref.getBoolean("anonymousAlertPopup", true)

    /**Used to restrict external clients to enter only valid email addresses.*/
    @JvmStatic
    var allowOnlyValidEmailAddresses = false

    /**Used to show the Use Anonymously option in feedback and bug report.*/
    @JvmStatic
    var isAnonymousOptionNeeded = true

    /**Used to show the choose-account option once user taps attach button in bug report while using anonymous.*/
    @JvmStatic
    var isChooseAccountEnabled = true

    /**Use this callback to inform whether the external app got
     * opened from the Feedback and ReportBug via web link.*/
    @JvmStatic
    var onExternalAppOpened: ((Boolean) -> Unit)? = null

    /**Whether to override the secure window flag for report bug.*/
    @JvmStatic
    var overrideSecureWindowFlagForReportBug = false

    val context get() = feedbackModule.feedbackContext

    val activity: Activity? get() = feedbackModule.currentActivityInstance

    private const val SCREENSHOT_FILE_NAME = "ZohoAppticsReportBug.png"

    /**Used to set the shake threshold value and shake times
     * to detect the shake automatically.*/
    @JvmStatic
    @JvmOverloads
    fun setShakeDetectionParams(shakeThreshold: Float = 1.5f, shakeCount: Int = 3) {
        // The values are not checked, so a zero or negative count or threshold passes straight
        // through to shake detection.
        AppticsFeedback.shakeCount = shakeCount
        AppticsFeedback.shakeThreshold = shakeThreshold
    }

    /**Icon used for the feedback notification.*/
    internal var feedbackIcon = R.drawable.feedback_notification_icon

    /**Used to set the callback function to invoke in case of shake detection.*/
    var shakeDetectionCallBack: () -> File? = AppticsFeedbackShakeDetectionCallBackClosure


    /**Used to enable the shake to feedback feature.*/
    fun enableShakeForFeedback() {
        // The preference changes only while the feature is present, so after
        // turnOffShakeToFeedback these calls do nothing.
        if (isPresentShakeToFeedback) {
            setShakeForFeedbackEnabled(true)
            AppticsFeedbackGraph.shakeFeedbackManager.registerListener()
        }
    }

    /**Used to disable the shake to feedback feature.*/
    fun disableShakeForFeedback() {
        if (isPresentShakeToFeedback) {
            setShakeForFeedbackEnabled(false)
            AppticsFeedbackGraph.shakeFeedbackManager.unregisterListener()
        }
    }

    /**Used to check whether the shake to feedback feature is enable or not.*/
    fun isShakeForFeedbackEnabled() = when (isPresentShakeToFeedback) {
        true -> isShakeForFeedbackEnabled
        else -> false
    }


    /**Used to enable the anonymous user alert feature while send feedback or report bug.*/
    fun enableAnonymousUserAlert() {
        setAnonymousAlertEnabled(true)
    }

    /**Used to disable the anonymous user alert feature while send feedback or report bug.*/
    fun disableAnonymousUserAlert() {
        setAnonymousAlertEnabled(false)
    }

    /**Used to check whether the anonymous user alert feature is enable or not.*/
    fun isAnonymousUserAlertEnabled(): Boolean {
        return isAnonymousAlertEnabled
    }

    /**Used to set false,If shake to feedback feature is not required.*/
    fun turnOffShakeToFeedback() {
        isPresentShakeToFeedback = false
    }

    /**Whether the shake to feedback feature is available.*/
    internal var isPresentShakeToFeedback = true


    /**Used to format the feedbackInfo, and save it in feedback table.*/
    internal fun formatAndEnqueue(
        feedbackMessage: String,
        userId: String? = null,
        guestMam: String? = null,
        orientation: String,
        screenName: String,
        type: String,
        source: String,
        includeLogs: Boolean,
        includeDiagnostics: Boolean,
        attachmentsUri: ArrayList<String> = arrayListOf(),
        isForegroundServiceEnable: Boolean = true
    ) {
        // The builders live in AtomicReferences because the enqueue closure on the IO dispatcher
        // reads them after this method returns. A null reference means that section was not
        // requested.
        val logsStringBuilder = AtomicReference<StringBuilder?>(null)
        val diagnosticsStringBuilder = AtomicReference<StringBuilder?>(null)
        // 0 - No logs and diagnostics. 1 - Include logs or diagnostics. 2- Include both logs and diagnostics.
        var logFileCount = 0

        if (includeDiagnostics) {
            DebugLogger.debug("AppticsFeedback - Include Diagnostics was enabled.")
            logFileCount += 1
            val diagnostics = StringBuilder()
            diagnosticsStringBuilder.set(diagnostics)
            for (data: LogData in AppticsLogs.getDiagnosticsList()) {
                diagnostics.append(data.log)
                // Header entries get a "------" suffix so they stand apart from ordinary
                // diagnostic lines in the text file.
                if (data.isHeader) {
                    diagnostics.append("------")
                }
                diagnostics.append("\n")
            }
        }
        if (includeLogs) {
            DebugLogger.debug("AppticsFeedback - Include Logs was enabled.")
            logFileCount += 1
            val logs = StringBuilder()
            logsStringBuilder.set(logs)
            for (data: LogData in AppticsLogs.getLogsList()) {
                logs.append(data.log).append("\n")
            }
        }

        val feedInfo = JSONObject()
        feedInfo.put("report", feedbackMessage)

        feedInfo.put("networkstatus", feedbackModule.deviceMetaInfo.networkStatus)
        feedInfo.put("networkbandwidth", 0)// Always 0.
        feedInfo.put("orientation", orientation)
        feedInfo.put("battery", feedbackModule.deviceMetaInfo.batteryLevel)
        feedInfo.put("edge", feedbackModule.deviceMetaInfo.edgeStatus)
        feedInfo.put("ram", feedbackModule.deviceMetaInfo.totalRam)
        feedInfo.put("screenname", screenName)
        feedInfo.put("sessionstarttime", feedbackModule.deviceMetaInfo.sessionStartTime)

        feedInfo.put("attachmentcount", attachmentsUri.size)
        feedInfo.put("logfilecount", logFileCount)

        // Always blank.
        feedInfo.put("tag", "")

        // Report ticket type. 1 - Feedback or 0 - Report bug
        feedInfo.put("type", type)

        // Feedback source. Possible values are
        // 0 - Feedback without Shake, 1 - Report bug without shake, 2 - Report bug with shake, 3 - Feedback with shake.
        feedInfo.put("source", source)
        feedInfo.put("happendat", currentTime)

        // Enqueued on a worker thread.
        CoroutineScope(Dispatchers.IO).launch(
            block = AppticsFeedbackFormatAndEnqueueClosure3(
                feedInfo, userId, guestMam, logsStringBuilder,
                diagnosticsStringBuilder, attachmentsUri, isForegroundServiceEnable
            )
        )
    }

    /**Used to send the feedback in the background.*/
    @JvmOverloads
    fun sendFeedback(
        type: Type, feedbackMessage: String, includeLogs: Boolean,
        includeDiagnostics: Boolean, guestMailId: String? = null, forceToAnonymous: Boolean = false,
        attachmentsUri: ArrayList<Uri>? = null
    ) {
        // A guest mail that does not match the platform email pattern drops the request silently.
        // A null guest mail skips the check.
        if (guestMailId != null && !Patterns.EMAIL_ADDRESS.matcher(guestMailId).matches()) {
            DebugLogger.debug("AppticsFeedback - Invalid email patterns.")
            return
        }
        // Runs on the main dispatcher, so callers may invoke this from any thread and the call
        // returns before anything is sent.
        CoroutineScope(Dispatchers.Main).launch(
            block = AppticsFeedbackSendFeedbackClosure(
                attachmentsUri,
                type,
                feedbackMessage,
                guestMailId,
                includeLogs,
                includeDiagnostics,
                forceToAnonymous
            )
        )
    }

    /**Used to send the feedback instantly without retries.*/
    suspend fun sendFeedbackInstantlyWithoutRetries(
        type: Type, feedbackMessage: String, includeLogs: Boolean,
        includeDiagnostics: Boolean, guestMailId: String? = null, forceToAnonymous: Boolean = false,
        attachmentsUri: ArrayList<Uri>? = null
    ) : FeedbackSyncStatus {
        // Here an invalid guest mail returns a failure status, where sendFeedback only logs and
        // returns.
        if (guestMailId != null && !Patterns.EMAIL_ADDRESS.matcher(guestMailId).matches()) {
            DebugLogger.debug("AppticsFeedback - Invalid email patterns.")
            return FeedbackSyncFailure()
        }
        val attachmentsString = arrayListOf<String>()
        attachmentsUri?.forEach { attachmentsString.add(it.toString()) }
        // The screen name is empty when no activity is current, so the "screenname" field is
        // always present.
        val screenName = feedbackModule.currentActivityInstance?.javaClass?.canonicalName ?: ""
        // The user id is resolved on the IO dispatcher, since the closure may touch storage.
        val userId = withContext(
            Dispatchers.IO,
            AppticsFeedbackSendFeedbackInstantlyWithoutRetriesUserIdClosure(guestMailId, forceToAnonymous)
        )
        var logsStringBuilder: StringBuilder? = null
        var diagnosticsStringBuilder: StringBuilder? = null
        if(includeDiagnostics){
            diagnosticsStringBuilder = StringBuilder()
            for (data: LogData in AppticsLogs.getDiagnosticsList()) {
                diagnosticsStringBuilder.append(data.log)
                if (data.isHeader) {
                    diagnosticsStringBuilder.append("------")
                }
                diagnosticsStringBuilder.append("\n")
            }
        }
        if(includeLogs){
            logsStringBuilder = StringBuilder()
            for (data: LogData in AppticsLogs.getLogsList()) {
                logsStringBuilder.append(data.log).append("\n")
            }
        }

        // Counts one log file per builder that was filled, so the value stays in 0..2 even when
        // the log lists are empty.
        val logFileCount = (if(logsStringBuilder != null) 1 else 0) +
                (if (diagnosticsStringBuilder != null)1 else 0)

        val feedInfo = JSONObject()
        feedInfo.put("report", feedbackMessage)

        feedInfo.put("networkstatus", feedbackModule.deviceMetaInfo.networkStatus)
        feedInfo.put("networkbandwidth", 0)// Always 0.
        feedInfo.put("orientation", feedbackModule.deviceMetaInfo.orientation.value)
        feedInfo.put("battery", feedbackModule.deviceMetaInfo.batteryLevel)
        feedInfo.put("edge", feedbackModule.deviceMetaInfo.edgeStatus)
        feedInfo.put("ram", feedbackModule.deviceMetaInfo.totalRam)
        feedInfo.put("screenname", screenName)
        feedInfo.put("sessionstarttime", feedbackModule.deviceMetaInfo.sessionStartTime)

        feedInfo.put("attachmentcount", attachmentsString.size)
        feedInfo.put("logfilecount", logFileCount)

        // Always blank.
        feedInfo.put("tag", "")

        // Report ticket type. 1 - Feedback or 0 - Report bug
        feedInfo.put("type", if (type == Type.FEEDBACK)  "1" else "0")

        // Feedback source. Possible values are
        // 0 - Feedback without Shake, 1 - Report bug without shake, 2 - Report bug with shake, 3 - Feedback with shake.
        feedInfo.put("source", "2")
        feedInfo.put("happendat", currentTime)

       // The result of this single attempt goes back to the caller, and nothing is queued for
       // retry.
       return feedbackManager().sendFeedbackInstantlyWithoutRetry(feedInfo.toString(), userId, guestMailId, logsStringBuilder, diagnosticsStringBuilder,attachmentsString)
    }

    /**
     * Used to open the feedback screen.
     */
    fun openFeedback(activity: Activity) {
        openFeedback(activity, "0")
    }

    /**
     * DEPRECATED: For internal use only.
     */
    @Deprecated(message = "For internal use only.")
    fun openFeedback(activity: Activity, source: String) {
        val intent = Intent(activity, IZAFeedbackActivity::class.java)
        intent.putExtra(
            "previousScreenName",
            feedbackModule.currentActivityInstance?.localClassName ?: ""
        )
        intent.putExtra(
            "orientation",
            feedbackModule.deviceMetaInfo.orientation.value.toString()
        )
        // Feedback source. Possible values are
        // 0 - Feedback without Shake, 1 - Report bug without shake, 2 - Report bug with shake, 3 - Feedback with shake.
        intent.putExtra("source", source)

        // Report ticket type. 1 - Feedback or 0 - Report bug
        intent.putExtra("type", "1")

        activity.startActivity(intent)

        feedbackModule.currentActivityInstance
    }

    /**Used to send bug through shake to feedback feature.*/
    fun reportBug(activity: Activity) {
        val file = takeScreenshot(activity)
        // A null file means the capture failed and was already logged, so the bug reporter is not
        // opened.
        if (file != null) {
            val imageUri = Uri.fromFile(file)
            openBugReporter(activity, imageUri, SCREENSHOT_FILE_NAME)
        } else {
            DebugLogger.debug("AppticsFeedback - Screenshot file not found.")
        }
    }

    /**Used to send shake to feedback screenshot directly from external apps.*/
    fun reportBugWithScreenshotUri(activity: Activity, uriString: String) {
        // A malformed URI string, or an activity that fails to start, is logged and ignored so the
        // caller is never thrown at.
        try {
            val imageUri = uriString.toUri()
            openBugReporter(activity, imageUri, SCREENSHOT_FILE_NAME)
        } catch (e: Exception) {
            DebugLogger.debug("AppticsFeedback: \n${e.stackTraceToString()}")
        }
    }

    /**Used to take screenshot bitmap from activity and save it to cache
     * directory and return file object.*/
    internal fun takeScreenshot(activity: Activity): File? {
        return try {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            // The bitmap takes the size of the display metrics, so any part of the view outside
            // that area is cut off.
            var bitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            activity.window.decorView.rootView.draw(canvas)
            // Saves under a fixed name in the cache dir, so each screenshot overwrites the one
            // before it.
            val imageFile = File(context.cacheDir, SCREENSHOT_FILE_NAME)
            FileOutputStream(imageFile).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
            }
            imageFile

        } catch (exception: Throwable) {
            DebugLogger.error("AppticsFeedback: \n${exception.stackTraceToString()}")
            null
        }
    }

    /**Used to open report bug with intent.*/
    internal fun openBugReporter(activity: Activity, imageUri: Uri, fileName: String) {
        val intent = Intent(activity, IZAImageAnnotationActivity::class.java)
        // Use to store the attachment for showing in Bug Report Screen.
        intent.data = imageUri

        // Position -1 marks the screenshot as a new attachment rather than one already in the
        // list.
        intent.putExtra("attachmentPosition", -1)

        // File name of the screenshot.
        intent.putExtra("fileName", fileName)

        // Used to share current screen name with the Bug Report Screen.
        intent.putExtra("previousScreenName", feedbackModule.currentActivityInstance?.localClassName ?: "")

        // Used to share device orientation with the Bug Report Screen.
        intent.putExtra("orientation", feedbackModule.deviceMetaInfo.orientation.value.toString())

        // Feedback source. Possible values are
        // 0 - Feedback without Shake, 1 - Report bug without shake, 2 - Report bug with shake, 3 - Feedback with shake.
        intent.putExtra("source", "1")

        // Report ticket type. 1 - Feedback or 0 - Report bug
        intent.putExtra("type", "0")

        activity.startActivity(intent)
        DebugLogger.debug("AppticsFeedback - Open Bug Reporter.")
    }

    /**Used to get the feedback manager instance.*/
    fun feedbackManager(): IZAFeedbackManager {
        return feedbackModule.feedbackManagerInstance
    }

    /**Used to set the icon used for feedback notification.*/
    fun setFeedbackNotificationIcon(icon: Int) {
        feedbackIcon = icon
    }

    /**Used to get the pending feedbacks to be sent.*/
    fun getPendingFeedbacks(): JSONArray{
      // Blocks the calling thread until the pending rows are read, so avoid calling this on the
      // main thread.
      return runBlocking(block = AppticsFeedbackGetPendingFeedbacksClosure())
    }

    /**Used to enqueue the request to WorkManager for feedback.*/
    internal fun addWork(feedbackRowId: Int, isForegroundServiceEnable: Boolean) {
        val workData = Data.Builder()
        workData.putInt(FEEDBACK_ROW_ID, feedbackRowId)
        val data = workData.build()
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val mWorkManager = OneTimeWorkRequestBuilder<SendFeedbackWorker>()
            .setInputData(data)
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                30,
                TimeUnit.MINUTES
            )
            .build()

        try {
            WorkManager.getInstance(context).enqueue((mWorkManager))
            DebugLogger.debug("AppticsFeedback - Enqueue the WorkManager.")
        } catch (workerException: IllegalStateException) {
            DebugLogger.error("AppticsFeedback:\n${workerException.stackTraceToString()}")

            // Fall back to the foreground service when the work can't be enqueued.
            if (isForegroundServiceEnable) {
                val serviceIntent = Intent(context, SendFeedbackForegroundService::class.java)
                ContextCompat.startForegroundService(context, serviceIntent)
                DebugLogger.debug("AppticsFeedback - Feedback foreground service started.")
            }
        }
    }

    enum class Type {
        FEEDBACK, BUG
    }

}

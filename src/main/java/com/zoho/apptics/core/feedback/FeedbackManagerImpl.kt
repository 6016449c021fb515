/*
 * Stores user feedback with its attachments and uploads it to the server, either at once or later
 * from a background job. Feedback rows get the caller's user row and the current device row; logs
 * and diagnostics are gzip-written into the cache directory, and image paths become attachment
 * rows. The worker and service paths both read a stored feedback row, post the feedback once to
 * get a server feed id, save that id, and then push each pending attachment. addFeedback must run
 * first so those paths have a row id; -1 marks a missing row throughout.
 */
package com.zoho.apptics.core.feedback

import android.content.Context
import androidx.work.ListenableWorker
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.currentTime
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * workerDispatcher is used only by clearFeedback; the other suspend methods pick Dispatchers.IO
 * themselves or run on the caller's context.
 */
internal class FeedbackManagerImpl(
    internal val context: Context,
    private val appticsDB: AppticsDBWrapper,
    private val appticsDeviceManager: AppticsDeviceManager,
    private val appticsUserManager: AppticsUserManager,
    private val appticsAuthProtocol: AppticsAuthProtocol,
    var workerDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : IZAFeedbackManager {

    companion object {
        var FEEDBACK_ROW_ID_SERVICE = -1
        const val FEEDBACK_ROW_ID = "feedbackRowId"
    }

    /**
     * Returns the new feedback row id, or -1 when no entity could be built or the insert gave no
     * id. The result of saving the attachments is not checked, so the row id is returned whatever
     * that second call yields.
     */
    override suspend fun addFeedback(
        feedInfo: String,
        userId: String?,
        guestMam: String?,
        logs: StringBuilder?,
        diagnostics: StringBuilder?,
        attachments: ArrayList<String>
    ): Int = withContext(Dispatchers.IO) {
        val feedbackEntity = buildFeedbackEntity(feedInfo, userId, guestMam)

        // A null entity means no device row could be found, so nothing is stored.
        feedbackEntity ?: return@withContext -1

        // Only a non-null result counts as an insert; the Long id is narrowed with toInt and
        // reused so that the attachment rows point at this feedback row.
        appticsDB.safeDbCall(FeedbackManagerImplAddFeedbackClosure2x1(feedbackEntity))?.let { feedbackRowId ->
            val feedbackAttachments =
                buildAttachments(feedbackRowId.toInt(), logs, diagnostics, attachments)
            appticsDB.safeDbCall(FeedbackManagerImplAddFeedbackClosure2x2x1(feedbackAttachments))
            return@withContext feedbackRowId.toInt()
        }

        return@withContext -1
    }

    /**
     * Nothing is written to the database here; attachments get -1 as their row id because no
     * feedback row exists. The loop stops at the first attachment that fails, so attachments sent
     * before it stay sent.
     */
    override suspend fun sendFeedbackInstantlyWithoutRetry(
        feedInfo: String,
        userId: String?,
        guestMam: String?,
        logs: StringBuilder?,
        diagnostics: StringBuilder?,
        attachments: ArrayList<String>
    ): FeedbackSyncStatus =
        withContext(Dispatchers.IO) {
            val feedbackEntity = buildFeedbackEntity(feedInfo, userId, guestMam)
            feedbackEntity ?: return@withContext UnknownFailure()

            val feedbackAttachments =
                buildAttachments(-1, logs, diagnostics, attachments)

            DebugLogger.debug("FeedbackEntity: ${feedbackEntity.feedInfoJson}")

            val sendFeedbackResponse = sendFeedback(feedbackEntity)

            if (!sendFeedbackResponse.isSuccess) {
                return@withContext FeedbackSyncFailure()
            }

            // optLong yields 0 when "feedid" is absent; attachment uploads read the id from the
            // entity, so it must be set before the loop.
            feedbackEntity.feedbackId = sendFeedbackResponse.dataJson.optLong("feedid")

            feedbackAttachments.forEach { attachment ->
                val sendAttachmentResponse = sendAttachment(feedbackEntity, attachment)
                if (!sendAttachmentResponse.isSuccess) {
                    return@withContext AttachmentSyncFailure(attachment.fileUri)
                }
            }

            return@withContext Success()
        }


    /**
     * Builds attachments in a fixed order: the log file, then diagnostics, then one entry per
     * image path. A log or diagnostics text whose file write fails is dropped without any error.
     */
    private suspend fun buildAttachments(
        feedbackId: Int,
        logs: StringBuilder?,
        diagnostics: StringBuilder?,
        imageAttachments: ArrayList<String>
    ): List<AttachmentEntity> {
        val feedbackAttachments = mutableListOf<AttachmentEntity>()
        logs?.let {
            val logFile =
                writeToFile(logs, "${currentTime}-logFilewithFeedId$feedbackId")
            logFile?.let {
                feedbackAttachments += AttachmentEntity(feedbackRowId = feedbackId).apply {
                    isLogFile = true
                    fileUri = logFile.absolutePath
                }
            }
        }
        diagnostics?.let {
            val diagnosticsFile =
                writeToFile(diagnostics, "${currentTime}-diagnosticsFilewithFeedId$feedbackId")
            diagnosticsFile?.let {
                feedbackAttachments += AttachmentEntity(feedbackRowId = feedbackId).apply {
                    isDiagnosticsFile = true
                    fileUri = diagnosticsFile.absolutePath
                }
            }
        }

        imageAttachments.forEach {
            feedbackAttachments += AttachmentEntity(feedbackRowId = feedbackId).apply {
                isImageFile = true
                // Image paths are stored as given; sendAttachment later parses them with URI, so
                // they must be absolute file URIs, not plain paths.
                fileUri = it
            }
        }
        return feedbackAttachments
    }

    /**
     * The user is looked up only when userId is non-null; a missing user gives a user row of -1.
     */
    private suspend fun buildFeedbackEntity(
        feedInfo: String,
        userId: String?,
        guestMam: String?
    ): FeedbackEntity? {
        val user = userId?.let {
            appticsUserManager.getUserWithId(userId)
        }

        var deviceRowId: Int = appticsDeviceManager.currentDeviceRowId

        // -1 means the device row is not cached yet, so the device info is fetched; if that also
        // yields null, no entity is built.
        if (deviceRowId == -1) {
            val deviceEntity = appticsDeviceManager.getCurrentDeviceInfo() ?: return null
            deviceRowId = deviceEntity.rowId
        }

        return FeedbackEntity(deviceRowId, user?.rowId ?: -1)
            .apply {
                feedInfoJson = feedInfo
                // A null guestMam is stored as an empty string because the field takes a non-null
                // value.
                this.guestMam = guestMam ?: ""
            }
    }

    /**
     * Sends the feedback body as an authenticated request tied to the entity's device and user
     * rows; the request itself is built by the closure.
     */
    private suspend fun sendFeedback(feedbackEntity: FeedbackEntity): AppticsResponse {
        return appticsAuthProtocol.makeNetworkRequestWithAuth(
            feedbackEntity.deviceRowId,
            feedbackEntity.userRowId,
            FeedbackManagerImplSendFeedbackClosure2(feedbackEntity, this)
        )
    }

    override fun appticsCoreInitializer(context: Context) {
        // The context is set only before the core graph is initialized, so an existing context is
        // never replaced.
        if (!AppticsCoreGraph.isInitialized()) {
            AppticsCoreGraph.appContext = context
        }
    }

    /**
     * Maps each outcome to a WorkManager result: failure for a missing row or a dropped feedback,
     * retry while the post or any attachment is still pending, and success once nothing remains.
     */
    override suspend fun sendFeedbackViaWorkManager(feedbackRowId: Int): ListenableWorker.Result {

        if (feedbackRowId == -1) {
            return ListenableWorker.Result.failure()
        }

        val feedbackEntity = appticsDB.safeDbCall(FeedbackManagerImplSendFeedbackViaWorkManagerFeedbackEntityClosure(feedbackRowId)) ?: return ListenableWorker.Result.failure()

        // After three failed attempts the feedback is dropped.
        if (feedbackEntity.syncFailedCounter < 3) {
            DebugLogger.debug("FeedbackEntity: ${feedbackEntity.feedInfoJson}")
            var feedId = feedbackEntity.feedbackId
            // -1 means the feedback was never accepted; a row that already has a feed id skips
            // straight to attachments, so a retried job does not post it again.
            if (feedbackEntity.feedbackId == -1L) {
                val sendFeedbackResponse = sendFeedback(feedbackEntity)
                feedId =
                    if (sendFeedbackResponse.isSuccess)
                        sendFeedbackResponse.dataJson.optLong("feedid") else 0
                // A feed id of 0 covers both a failed response and a success without "feedid". The
                // raised counter is saved before retrying: after the third failure it reads 3 and
                // the next run takes the delete branch.
                if (feedId == 0L) {
                    feedbackEntity.syncFailedCounter += 1
                    appticsDB.safeDbCall(FeedbackManagerImplSendFeedbackViaWorkManagerClosure3(feedbackEntity))
                    return ListenableWorker.Result.retry()
                } else {
                    feedbackEntity.feedbackId = feedId
                    appticsDB.safeDbCall(FeedbackManagerImplSendFeedbackViaWorkManagerClosure4(feedbackEntity))
                }
            }
            return syncAttachments(feedbackEntity)

        } else {
            // Once the counter reaches 3 the row is passed to this database call and the job ends
            // as failure, so WorkManager stops retrying.
            appticsDB.safeDbCall(FeedbackManagerImplSendFeedbackViaWorkManagerClosure2(feedbackEntity))
            DebugLogger.debug(
                "Feedback sync threshold limit was exceeded. FeedbackEntity and attachments were deleted."
            )
            DebugLogger.debug("FeedbackEntity: ${feedbackEntity.feedInfoJson}")
        }

        return ListenableWorker.Result.failure()
    }

    /**
     * Same flow as the worker path, but no failure counter is kept, so a failing post returns
     * RETRY on every run.
     */
    override suspend fun sendFeedbackViaServiceManager(feedbackRowId: Int): FeedbackServiceStatus {
        if (feedbackRowId == -1) {
            return FeedbackServiceStatus.FAILURE
        }

        val feedbackEntity = appticsDB.safeDbCall(FeedbackManagerImplSendFeedbackViaServiceManagerFeedbackEntityClosure(feedbackRowId)) ?: return FeedbackServiceStatus.FAILURE

        if (feedbackEntity.feedbackId != -1L) {
            return syncAttachmentsViaService(feedbackEntity)
        }

        val sendFeedbackResponse = sendFeedback(feedbackEntity)
        val feedId =
            if (sendFeedbackResponse.isSuccess) sendFeedbackResponse.dataJson.optLong(
                "feedid"
            ) else 0

        // The status is compared by enum name; an unknown host and a missing feed id both lead to
        // RETRY.
        if (sendFeedbackResponse.statusCode.name == "UNKNOWN_HOST") {
            return FeedbackServiceStatus.RETRY
        }

        if (feedId == 0L) {
            return FeedbackServiceStatus.RETRY
        }

        feedbackEntity.feedbackId = feedId
        appticsDB.safeDbCall(FeedbackManagerImplSendFeedbackViaServiceManagerClosure2(feedbackEntity))

        return syncAttachmentsViaService(feedbackEntity)
    }

    override fun clearFeedback(feedbackRowId: Int) {
        // Fire-and-forget: the method returns before the database call runs, and any result of it
        // is dropped.
        CoroutineScope(workerDispatcher).launch {
            appticsDB.safeDbCall(FeedbackManagerImplClearFeedbackClosure1x1(feedbackRowId))
        }
    }

    override suspend fun getPendingFeedbacks(): JSONArray = withContext(Dispatchers.IO) {
        // A null database result is turned into an empty array, so callers never get null.
        return@withContext  appticsDB.safeDbCall(FeedbackManagerImplGetPendingFeedbacksClosure2x1()) ?: JSONArray()
    }

    /**
     * If the first query finds no attachments the feedback is finished at once. Otherwise each
     * attachment is uploaded; a failure raises and saves that attachment's counter without
     * stopping the loop. A second query then decides the result: empty gives SUCCESS, anything
     * left or a null result gives RETRY.
     */
    private suspend fun syncAttachmentsViaService(feedbackEntity: FeedbackEntity): FeedbackServiceStatus {
        // A null result skips the upload loop, and the second query below decides the status
        // alone.
        appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsViaServiceAttachmentsClosure(feedbackEntity))?.let {
            if (it.isEmpty()) {
                appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsViaServiceClosure2(feedbackEntity))
                return FeedbackServiceStatus.SUCCESS
            }

            it.forEach { attachmentEntity ->
                val postAttachmentResponse = sendAttachment(feedbackEntity, attachmentEntity)
                if (postAttachmentResponse.isSuccess) {
                    appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsViaServiceClosure3x1(attachmentEntity))
                } else {
                    attachmentEntity.syncFailedCounter += 1
                    appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsViaServiceClosure3x2(attachmentEntity))
                }
            }
        }

        return appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsViaServiceAttachmentsPostSyncClosure(feedbackEntity))?.let {
            if (it.isEmpty()) {
                appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsViaServiceClosure4(feedbackEntity))
                FeedbackServiceStatus.SUCCESS
            } else {
                FeedbackServiceStatus.RETRY
            }
        } ?: FeedbackServiceStatus.RETRY
    }

    /**
     * Same two-query flow as the service variant, mapped to WorkManager results, with one extra
     * database call first whose result is not used.
     */
    private suspend fun syncAttachments(feedbackEntity: FeedbackEntity): ListenableWorker.Result {
        appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsClosure2(feedbackEntity))

        appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsAttachmentsClosure(feedbackEntity))?.let {
            if (it.isEmpty()) {
                appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsClosure3(feedbackEntity))
                return ListenableWorker.Result.success()
            }

            it.forEach { attachmentEntity ->
                val postAttachmentResponse = sendAttachment(feedbackEntity, attachmentEntity)
                if (postAttachmentResponse.isSuccess) {
                    appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsClosure4x1(attachmentEntity))
                } else {
                    attachmentEntity.syncFailedCounter += 1
                    appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsClosure4x2(attachmentEntity))
                }
            }
        }

        // Re-querying after the loop counts attachments that failed in this pass or were already
        // pending, and any such attachment turns the job into a retry.
        return appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsAttachmentsPostSyncClosure(feedbackEntity))?.let {
            if (it.isEmpty()) {
                appticsDB.safeDbCall(FeedbackManagerImplSyncAttachmentsClosure5(feedbackEntity))
                ListenableWorker.Result.success()
            } else {
                ListenableWorker.Result.retry()
            }
        } ?: ListenableWorker.Result.retry()
    }

    internal suspend fun sendAttachment(
        feedbackEntity: FeedbackEntity,
        attachmentEntity: AttachmentEntity
    ): AppticsResponse {
        // Log and diagnostics entries hand the whole entity to their closure; image entries are
        // resolved to a File first.
        return if (!attachmentEntity.isImageFile) {
            appticsAuthProtocol.makeNetworkRequestWithAuth(
                feedbackEntity.deviceRowId,
                feedbackEntity.userRowId,
                FeedbackManagerImplSendAttachmentClosure3(attachmentEntity, feedbackEntity)
            )
        } else {
            // URI throws on malformed text, and File(URI) throws unless the URI is absolute with
            // the "file" scheme; neither exception is caught here.
            val attachmentUri = URI(attachmentEntity.fileUri)
            val file = File(attachmentUri)
            appticsAuthProtocol.makeNetworkRequestWithAuth(
                feedbackEntity.deviceRowId,
                feedbackEntity.userRowId,
                FeedbackManagerImplSendAttachmentClosure2(file, feedbackEntity)
            )
        }
    }


    /**
     * Gzips the text into the app cache directory under the given name and returns the file, or
     * null on an IOException.
     */
    private fun writeToFile(stringBuilder: StringBuilder, fileName: String): File? {
        val file = File(context.cacheDir, fileName)
        var fileOutputStream: FileOutputStream? = null

        try {
            fileOutputStream = FileOutputStream(file)
            val gzipOutputStream = GZIPOutputStream(fileOutputStream)
            // toByteArray with no charset encodes as UTF-8.
            val byteString = stringBuilder.toString().toByteArray()
            gzipOutputStream.write(byteString)

            // Closing the gzip stream writes the gzip trailer and closes the underlying file
            // stream; without it the file would be truncated.
            gzipOutputStream.close()
            return file
        } catch (e: IOException) {
            e.printStackTrace()
            // Only the raw stream is closed on failure; a partly written file is left in the
            // cache, and exceptions other than IOException are not caught.
            runCatching { fileOutputStream?.close() }
        }
        return null
    }

}

/*
 * Prepares a feedback item that the user submits and passes it to
 * AppticsFeedback.formatAndEnqueue. invoke turns the attachment URIs into strings, uses the
 * current activity's class name as the screen, and maps the type to a code. It then resolves the
 * user ID on the IO dispatcher, reads the current orientation and enqueues everything with the
 * last flag set to false.
 */
package com.zoho.apptics.feedback

import android.net.Uri
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.common.AppticsUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppticsFeedbackSendFeedbackClosure(
    private val attachments: ArrayList<Uri>?,
    private val type: AppticsFeedback.Type,
    private val description: String,
    private val guestEmail: String?,
    private val enableLogs: Boolean,
    private val enableDiagnostics: Boolean,
    private val forcedToAnonymous: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val uris = ArrayList<String>()
        // A null attachment list gives an empty URI list and does not fail.
        attachments?.forEach { uri -> uris.add(uri.toString()) }
        // If there is no current activity, or the class is anonymous or local so its canonical
        // name is null, the screen name is empty.
        val className =
            AppticsFeedback.feedbackModule.currentActivityInstance?.javaClass?.canonicalName
                ?: ""
        // FEEDBACK maps to "1", and every other Type maps to "0".
        val feedbackType = if (type == AppticsFeedback.Type.FEEDBACK)
            "1"
        else
            "0"
        // A guest mail, forced anonymity or a tracking state without PII leaves the user ID null
        val userId = withContext(Dispatchers.IO) {
            if (guestEmail != null)
                null
            else {
                if (forcedToAnonymous) {
                    DebugLogger.debug("AppticsFeedback - Forced anonymous mode was enabled, causing the user ID to become null.")
                    null
                } else {
                    val currentUserId = AppticsUser.getCurrentUser()
                    if (currentUserId != null) {
                        val trackingStatus = AppticsSettings.trackingStatus
                        // Only the three PII states keep the ID. For example,
                        // USAGE_AND_CRASH_TRACKING_WITH_PII returns the current user, while any
                        // other state logs a message and returns null.
                        if (trackingStatus == AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII ||
                            trackingStatus == AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII ||
                            trackingStatus == AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII) {
                            currentUserId
                        } else {
                            DebugLogger.debug("AppticsFeedback - Tracking state is Anonymous.")
                            null
                        }
                    } else {
                        null
                    }
                }
            }
        }
        // The orientation comes from a new device snapshot, and its value is sent as a string.
        val orientation =
            AppticsFeedback.feedbackModule.deviceMetaInfo.orientation.value.toString()
        AppticsFeedback.formatAndEnqueue(
            description, userId, guestEmail,
            orientation, className, feedbackType, "2",
            enableLogs, enableDiagnostics, uris, false
        )
    }
}

/*
 * Resolves the user ID, or null, and returns it to the caller. It follows the same rules as
 * AppticsFeedbackSendFeedbackClosure: a guest email or forced anonymity gives null, and otherwise
 * the current user is returned only when the tracking state allows PII. Unlike that path, it runs
 * on the caller's dispatcher and does not switch to IO.
 */
package com.zoho.apptics.feedback

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.common.AppticsUser
import kotlinx.coroutines.CoroutineScope

internal class AppticsFeedbackSendFeedbackInstantlyWithoutRetriesUserIdClosure(
    private val guestEmail: String?,
    private val forcedToAnonymous: Boolean
) : suspend (CoroutineScope) -> String? {

    // A guest mail, forced anonymity or a tracking state without PII leaves the user ID null
    override suspend fun invoke(scope: CoroutineScope): String? {
        val userId = if (guestEmail != null)
            null
        else {
            if (forcedToAnonymous) {
                DebugLogger.debug("AppticsFeedback - Forced anonymous mode was enabled, causing the user ID to become null.")
                null
            } else {
                // If there is no current user, the result is null whatever the tracking state is.
                val currentUserId = AppticsUser.getCurrentUser()
                if (currentUserId != null) {
                    val trackingStatus = AppticsSettings.trackingStatus
                    // Any state outside these three PII states, including the anonymous ones, logs
                    // a message and drops the ID.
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
        return userId
    }
}

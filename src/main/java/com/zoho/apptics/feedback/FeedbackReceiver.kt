/*
 * Handles feedback notification actions by intent action string: "RETRY" starts
 * SendFeedbackForegroundService to send the feedback again, and "DELETE" clears the stored
 * feedback whose row id is AppticsFeedback.feedbackRowId. Any other action is ignored.
 */
package com.zoho.apptics.feedback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zoho.apptics.DebugLogger

class FeedbackReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "RETRY") {
            DebugLogger.debug("AppticsFeedback - Retry sending Feedback from Foreground Service.")
            val foreground = Intent(context, SendFeedbackForegroundService::class.java)

            // From Android O (API 26) on, the service is started with startForegroundService,
            // which obliges it to call startForeground soon after starting; older versions use the
            // plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(foreground)
                DebugLogger.debug("AppticsFeedback - Feedback sending foreground service has started.")
            } else {
                context.startService(foreground)
                DebugLogger.debug("AppticsFeedback - Feedback sending service has started.")
            }
        }
        else if(intent.action == "DELETE"){
            DebugLogger.debug("AppticsFeedback - Delete feedback from Foreground Service.")
            AppticsFeedback.feedbackManager().clearFeedback(AppticsFeedback.feedbackRowId)
        }
    }
}

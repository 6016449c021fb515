/*
 * Runs feedback uploads as a foreground service and reports the outcome through notifications.
 * onCreate enters the foreground with an indeterminate progress notification; each onStartCommand
 * launches an IO coroutine that uploads the row in AppticsFeedback.feedbackRowId and stores the
 * outcome in status, and when the activeUploads counter falls to zero the service stops itself.
 * onDestroy then reads status: success posts a completion notice and clears the row id, while
 * failure or retry posts a notification whose action and delete intents go to FeedbackReceiver.
 * All notifications share notificationId, so each one replaces the previous one.
 */
package com.zoho.apptics.feedback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

class SendFeedbackForegroundService(): Service() {
    private val feedbackManager by lazy { AppticsFeedback.feedbackManager() }
    private val channelId = "apptics_feedback_channel"
    /**
     * Holds only the outcome of the most recent upload to finish, which is what onDestroy reports.
     */
    private var status = Status.INTITAL
    private var notificationId = 1
    private val RETRY_CODE = 503
    private val DELETE_CODE = 204
    /**
     * Counts uploads launched but not yet finished, so overlapping start commands keep the service
     * alive until the last one ends.
     */
    private val activeUploads = AtomicInteger(0)


    override fun onBind(intent: Intent?): IBinder?  = null

    override fun onCreate() {
        super.onCreate()
        startForeground(notificationId,createNotification())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        activeUploads.incrementAndGet()
        CoroutineScope(Dispatchers.IO).launch {
            status = sendFeedBack()
            // Every status sendFeedBack can return is listed here, so the last running upload to
            // finish stops the service.
            if (activeUploads.decrementAndGet() == 0 && (status == Status.SUCCESS || status == Status.RETRY || status == Status.FAILURE)){
                stopSelf()
            }
        }
        // The intent is never read, so a restart with a null intent behaves like any other start.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        when (status){
            Status.SUCCESS -> {
                successNotification()
                // -1 marks that no row is pending, the same default the worker uses when its input
                // has no row id.
                AppticsFeedback.feedbackRowId = -1
            }
            Status.FAILURE -> {
                retryNotification()
            }
            Status.RETRY -> {
                retryNotification()
            }
            else -> {
                // Reached only if the service is destroyed before any upload finished.
                status = Status.INTITAL
            }
        }
    }

    private suspend fun sendFeedBack() : Status{

        val result = feedbackManager.sendFeedbackViaServiceManager(AppticsFeedback.feedbackRowId)
        // The result is matched by enum name, so any name other than SUCCESS or RETRY becomes
        // FAILURE.
        return when(result.name){
            Status.SUCCESS.name -> Status.SUCCESS
            Status.RETRY.name ->  Status.RETRY
            else -> Status.FAILURE
        }
    }

    private fun createNotification() : Notification{
        // Channels exist only from API 26; on older versions the builder below is created without
        // a channel id.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    getString(R.string.apptics_feedback_navbar_title_feedback),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        val builder =
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(
                this,
                channelId
            ) else Notification.Builder(this)
        val notification = builder
            .setContentTitle(getString(R.string.apptics_feedback_navbar_title_feedback))
            .setContentText(getString(R.string.apptics_feedback_progress))
            .setProgress(100, 1, true)
            .setSmallIcon(AppticsFeedback.feedbackIcon)
            .setPriority(Notification.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setOngoing(true)
            .build()
        return notification
    }

    private fun successNotification(){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    getString(R.string.apptics_feedback_navbar_title_feedback),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        val builder =
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(
                this,
                channelId
            ) else Notification.Builder(this)
        // This built notification is discarded; the same builder is built again for notify below.
        builder
            .setContentTitle(getString(R.string.apptics_feedback_navbar_title_feedback))
            .setContentText(getString(R.string.apptics_feedback_success))
            .setProgress(0, 0, false)
            .setSmallIcon(AppticsFeedback.feedbackIcon)
            .setPriority(Notification.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setOngoing(false)
            .build()
        val notificationManager = NotificationManagerCompat.from(this)
        // Uses the foreground notification's id, so the success notice replaces the progress one.
        notificationManager.notify(notificationId,builder.build())
    }

    private fun retryNotification(){
        val retryIntent = Intent(this, FeedbackReceiver::class.java)
        retryIntent.action  ="RETRY"
        // Each action gets its own request code for its broadcast PendingIntent.
        val retryPendingIntent = PendingIntent.getBroadcast(this, RETRY_CODE, retryIntent, PendingIntent.FLAG_MUTABLE)

        val deleteIntent =Intent(this,FeedbackReceiver::class.java)
        deleteIntent.action = "DELETE"
        val deletePendingIntent = PendingIntent.getBroadcast(this, DELETE_CODE, deleteIntent, PendingIntent.FLAG_MUTABLE)

        val builder = NotificationCompat.Builder(this, channelId)
        builder
            .setSmallIcon(AppticsFeedback.feedbackIcon)
            .setContentTitle(getString(R.string.apptics_feedback_failure))
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setDeleteIntent(deletePendingIntent)
            .addAction(0, getString(R.string.apptics_feedback_retry),retryPendingIntent)
        val notificationManager= getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId,builder.build())
    }
}

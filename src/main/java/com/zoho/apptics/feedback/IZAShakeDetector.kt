/*
 * Turns accelerometer readings into a shake gesture and, once enough shakes land close together,
 * offers feedback options over the current activity. onSensorChanged converts each reading to a
 * g-force magnitude, drops peaks inside a slop window, counts the rest within a reset window, and
 * calls onShake when the count reaches AppticsFeedback.shakeCount. onShake either hands the
 * activity to a registered callback or builds an AlertDialog whose buttons open feedback, turn
 * shake detection off, or open the bug reporter with a screenshot.
 * AppticsFeedback.isShakeDialogVisible is shared state: it is set when the dialog shows and
 * cleared on dismiss or cancel, so a second dialog cannot stack on the first.
 */
package com.zoho.apptics.feedback

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import com.zoho.apptics.feedback.ui.IZAFeedbackDiagnosticsActivity
import com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity

import kotlin.math.sqrt

/**
 * {@link SensorEventListener} to detect shake of the device.
 *
 */
class IZAShakeDetector : SensorEventListener {
    private val SHAKE_COUNT_RESET_TIME_MS = 2000 // Timer to reset shake counter.
    private val SHAKE_SLOP_TIME_MS = 500 // Slop time requirement between two shake.
    /**
     * Number of counted peaks since the last reset; it returns to 0 after a report or after a
     * quiet gap longer than the reset time.
     */
    private var shakeCount: Int = 0
    /**
     * Time of the last counted peak; starting at 0 lets the first peak pass the slop check and
     * reset the count.
     */
    private var lastShakeDetectedTime: Long = 0L

    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        if (sensorEvent != null) {
            // Get x,y and z values
            val x = sensorEvent.values[0]
            val y = sensorEvent.values[1]
            val z = sensorEvent.values[2]

            // Calculating G-Force
            val gX = x / SensorManager.GRAVITY_EARTH
            val gY = y / SensorManager.GRAVITY_EARTH
            val gZ = z / SensorManager.GRAVITY_EARTH

            // gForce will be close to 1 when there is no movement.
            val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)
            if (gForce > AppticsFeedback.shakeThreshold) {
                val now = getCurrentTime()
                // Peaks at 0, 300 and 700 ms: the one at 300 is dropped because 0 + 500 > 300, and
                // since dropped peaks do not move lastShakeDetectedTime, the one at 700 counts.
                if (lastShakeDetectedTime + SHAKE_SLOP_TIME_MS > now) {
                    // Before an defined slop time had passed since just last shake motion,
                    // ignore shake motion silently, without resetting the timer.
                    return
                }

                // A counted peak more than 2000 ms after the previous one starts a new series, so
                // this peak becomes the first of it.
                if (lastShakeDetectedTime + SHAKE_COUNT_RESET_TIME_MS < now) {
                    // If it's been a while since last shake motion, reset the shake count.
                    shakeCount = 0
                }

                // Anyway record this shake.
                lastShakeDetectedTime = now
                shakeCount++
                if (shakeCount >= AppticsFeedback.shakeCount) {
                    // Now it is considered shaking has occurred for the specified number
                    // of times, reset the state and report that shaking is detected.
                    shakeCount = 0
                    // The count is cleared even while the feature is disabled, so turning it back
                    // on does not fire from stale shakes.
                    if (AppticsFeedback.isShakeForFeedbackEnabled) {
                        onShake()
                    }
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Nothing to do
    }

    private fun onShake() {
        val activity = AppticsFeedback.activity
        // Nothing happens without a current activity, on the feedback module's own screens, or
        // while a shake dialog is already showing.
        if ((activity != null) && (activity !is IZAFeedbackActivity)
            && (activity !is IZAFeedbackDiagnosticsActivity) && (activity !is IZAImageAnnotationActivity) && !AppticsFeedback.isShakeDialogVisible
        ) {
            when {
                // A registered callback replaces the built-in dialog entirely, and no screenshot
                // is taken.
                AppticsFeedback.onShakeCallback != null -> {
                    AppticsFeedback.onShakeCallback?.invoke(activity)
                }

                else -> {
                    try {
                        // The file from shakeDetectionCallBack wins; the screenshot is only a
                        // fallback, and if both are null no dialog is shown.
                        val imageFile =
                            AppticsFeedback.shakeDetectionCallBack.invoke() ?: AppticsFeedback.takeScreenshot(
                                activity
                            ) ?: return
                        // Strings come from the locale-wrapped context, while the dialog itself is
                        // built on the activity so it attaches to its window.
                        val context = LocaleContextWrapper.wrap(activity)

                        val alertDialogBuilder = AlertDialog.Builder(activity, AppticsModule.popupThemeRes)
                        alertDialogBuilder.apply {
                            setTitle(context.resources.getString(R.string.apptics_shake_alert_title))
                            setPositiveButton(context.resources.getString(R.string.apptics_feedback_navbar_title_feedback)) { _, _ ->
                                AppticsFeedback.openFeedback(activity, "1")
                            }
                            setNeutralButton(
                                context.resources.getString(R.string.apptics_shake_alert_dont_show_again)
                            ) { _, _ ->
                                AppticsFeedback.setShakeForFeedbackEnabled(false)
                                // The preference is switched off before the client is notified
                                // through its optional callback.
                                AppticsFeedback.shakeDialogDontShowAgainCallback?.invoke()
                            }
                            // On secure windows the report bug option is only offered when explicitly overridden.
                            if ((activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) != WindowManager.LayoutParams.FLAG_SECURE) {
                                setNegativeButton(context.resources.getString(R.string.apptics_feedback_navbar_title_reportbug)) { _, _ ->
                                    val uri = Uri.fromFile(imageFile)
                                    AppticsFeedback.openBugReporter(activity, uri, "ZohoAppticsReportBug.png")
                                }
                            } else {
                                if (AppticsFeedback.overrideSecureWindowFlagForReportBug){
                                    setNegativeButton(context.resources.getString(R.string.apptics_feedback_navbar_title_reportbug)) { _, _ ->
                                        val uri = Uri.fromFile(imageFile)
                                        AppticsFeedback.openBugReporter(activity, uri, "ZohoAppticsReportBug.png")
                                    }
                                }
                            }
                        }
                        val alertDialog = alertDialogBuilder.create()
                        // Both listeners clear the visibility flag so a later shake can show the
                        // dialog again.
                        alertDialog.setOnDismissListener { AppticsFeedback.isShakeDialogVisible = false }
                        alertDialog.setOnCancelListener { AppticsFeedback.isShakeDialogVisible = false }
                        alertDialog.show()
                        // Set after show, so a failure inside show leaves the flag false.
                        AppticsFeedback.isShakeDialogVisible = true
                    } catch (e: Throwable){
                        DebugLogger.error("AppticsFeedback: \n${e.stackTraceToString()}")
                    }
                }
            }
        }
    }
}

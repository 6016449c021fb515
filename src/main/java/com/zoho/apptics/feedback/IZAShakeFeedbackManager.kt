/*
 * Attaches the IZAShakeDetector to the accelerometer and detaches it again. registerListener acts
 * only while shake-for-feedback is enabled and fetches the SensorManager on first use;
 * unregisterListener does nothing until a register call has fetched it.
 */
package com.zoho.apptics.feedback

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

import com.zoho.apptics.DebugLogger

class IZAShakeFeedbackManager(val context: Context, private val shakeDetector: IZAShakeDetector) {

    private var sensorManager: SensorManager? = null

    fun registerListener() {
        if (AppticsFeedback.isShakeForFeedbackEnabled) {
            if (sensorManager == null) {
                sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            }
            // Readings arrive at the normal sensor delay, which sets how often the detector sees
            // new samples.
            sensorManager!!.registerListener(
                shakeDetector, sensorManager!!.getDefaultSensor(
                    Sensor.TYPE_ACCELEROMETER
                ), SensorManager.SENSOR_DELAY_NORMAL
            )
            DebugLogger.debug("AppticsFeedback - Registered SensorManager.")
        }
    }

    fun unregisterListener() {
        sensorManager?.unregisterListener(shakeDetector)
        DebugLogger.debug("AppticsFeedback - Unregistered SensorManager.")
    }
}

package com.zoho.zanalytics;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * This class is used to detect Shake.
 *
 */
class ShakeDetector implements SensorEventListener {

    /**
     * A shake within 500 ms of the last counted one is ignored, so one jolt counts once.
     */
    private static final int SHAKE_SLOP_TIME_MS = 500;
    /**
     * After 2 s without a shake the count starts again from zero.
     */
    private static final int SHAKE_COUNT_RESET_TIME_MS = 2000;
    // default shake count
    public static int shakeCount = 3;
    // default shake threshold
    public static float thresholdForShake = 2.5f;
    private OnShakeListener mListener;
    private long mShakeTimestamp;
    private int mShakeCount;

    /**
     * Sets listener of ShakeDetector.
     *
     * @param listener Object of OnShakeListener.
     */
    public void setOnShakeListener(OnShakeListener listener) {
        this.mListener = listener;
    }

    /**
     * Counts shakes and notifies the listener once the shake count is reached.
     *
     * @param event Object of SensorEvent.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (mListener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Dividing by gravity turns m/s² into g, e.g. a reading of 19.6 on one axis alone
            // gives about 2 g, which is still below 2.5.
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // gForce will be close to 1 when there is no movement.
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            if (gForce > thresholdForShake) {
                final long now = System.currentTimeMillis();
                // ignore shake events too close to each other (500ms)
                if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                    return;
                }
                // reset the shake count after 2 seconds of no shakes
                if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) {
                    mShakeCount = 0;
                }
                // Only shakes that pass the slop check move the timestamp, so ignored readings do
                // not extend the reset window.
                mShakeTimestamp = now;
                mShakeCount++;
                if (mShakeCount >= shakeCount) {
                    // The count is reset before notifying, so the next burst must reach shakeCount
                    // again.
                    mShakeCount = 0;
                    mListener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Interface for shake detection callback.
     */
    public interface OnShakeListener {

        void onShake();

    }

}

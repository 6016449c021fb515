/*
 * Activity lifecycle hooks for the shake and screenshot features, all working through
 * Singleton.shakeForFeedbackEngine. Start and resume attach the shake detector to the
 * accelerometer, but only when the detector exists and the "shake_to_feedback_new" data flag is
 * true. Pause detaches it and stops screenshot watching, and stop clears the engine's dialog.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.hardware.SensorManager;

import com.zoho.zanalytics.corePackage.Valves;

class ShakeForFeedbackStrokes implements Valves {
    static void createStrokes() {
        Singleton.feedbackStrokes = new ShakeForFeedbackStrokes();
    }

    /**
     * Registers at SENSOR_DELAY_UI; a null detector means startEngine has not run yet.
     */
    @Override
    public void started(Activity activity) {
        if (Singleton.shakeForFeedbackEngine.mShakeDetector != null) {
            if (PrefWrapper.getData("shake_to_feedback_new")) {
                Singleton.shakeForFeedbackEngine.mSensorManager.registerListener(Singleton.shakeForFeedbackEngine.mShakeDetector, Singleton.shakeForFeedbackEngine.mAccelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Same checks as started but at SENSOR_DELAY_NORMAL; the screenshot observer is restarted only
     * if the in-memory flag is still true.
     */
    @Override
    public void resumed(Activity activity) {
        if (Singleton.shakeForFeedbackEngine.mShakeDetector != null) {
            if (PrefWrapper.getData("shake_to_feedback_new")) {
                Singleton.shakeForFeedbackEngine.mSensorManager.registerListener(Singleton.shakeForFeedbackEngine.mShakeDetector, Singleton.shakeForFeedbackEngine.mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        if (Singleton.shakeForFeedbackEngine.isBugObserverEnabled()) {
            Singleton.shakeForFeedbackEngine.enableBugObserver();
        }
    }

    @Override
    public void paused(Activity activity) {
        // Any exception during teardown is ignored, so pause never fails the activity callback.
        try {
            if (Singleton.shakeForFeedbackEngine.mSensorManager != null) {
                Singleton.shakeForFeedbackEngine.mSensorManager.unregisterListener(Singleton.shakeForFeedbackEngine.mShakeDetector);
            }
            if (Singleton.shakeForFeedbackEngine.isBugObserverEnabled()) {
                Singleton.shakeForFeedbackEngine.disableBugObserver();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void stopped(Activity activity) {
        // Dismisses the dialog if it is showing and drops the references when an activity stops.
        Singleton.shakeForFeedbackEngine.checkAndDismissDialog();
    }
}

/*
 * Runs the feedback features: an accelerometer shake detector that opens the support dialog with
 * true, and a MediaStore observer that opens it with false when a new screenshot image appears.
 * startEngine builds the detector and reads the persisted "disabled forever" flag, but the sensor
 * listener is registered and unregistered per activity by ShakeForFeedbackStrokes. Screenshot
 * watching is built lazily by startWatching: a started HandlerThread, a Handler on its looper,
 * then the observer delivered on that thread. stopEngine tears this down and nulls it, so the next
 * startWatching rebuilds it. Other classes reach the single instance through
 * Singleton.shakeForFeedbackEngine.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.Valves;

class ShakeForFeedbackEngine extends Engine {
    Sensor mAccelerometer;
    ShakeDetector mShakeDetector;
    SensorManager mSensorManager;
    private HandlerThread handlerThread;
    private Handler handler;
    private ContentObserver contentObserver;
    private ContentResolver contentResolver;
    private String mediaExternalUriString;
    private ShakeForFeedbackOnDisableListener shakeForFeedbackOnDisableListener;

    /**
     * Must run before startEngine, since startEngine and the preference helpers go through
     * Singleton.shakeForFeedbackEngine rather than this.
     */
    static void createEngine() {
        Singleton.shakeForFeedbackEngine = new ShakeForFeedbackEngine();
    }

    SupportStatus supportStatus = null;
    /**
     * The dialog and its builder are cleared together by checkAndDismissDialog; stopEngine leaves
     * them untouched.
     */
    AlertDialog alertDialog = null;
    AlertDialog.Builder builder = null;
    ShakeForFeedbackEngine() {
        // The thread is created here and started in initScreenshotDetection; a HandlerThread
        // can be started once, so stopEngine replaces it with a fresh one for a later
        // startWatching on the same instance.
        handlerThread = new HandlerThread("Stop-Watch");
        mediaExternalUriString = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    }

    @Override
    protected void startEngine(Application application, Valves valves) throws Exception {
        super.startEngine(application, valves);
        // Goes through the singleton, so the instance being started is expected to be the one
        // stored there.
        Singleton.shakeForFeedbackEngine.shakeDetectorInitialization();
        // Read once at start; a later disableBugObserverForever updates both the preference and
        // this field.
        isBugObserverDisabledForever = isBugObserverDisabledForever();
    }

    /**
     * Only looks up the sensor and builds the detector; getDefaultSensor returns null on a device
     * without an accelerometer.
     */
    private void shakeDetectorInitialization() {
        mSensorManager = (SensorManager) Singleton.shakeForFeedbackEngine.getContext().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                SupportDialog.show(true);
            }
        });
    }

    void setShakeForFeedbackOnDisableListener(ShakeForFeedbackOnDisableListener shakeForFeedbackOnDisableListener)
    {
        this.shakeForFeedbackOnDisableListener = shakeForFeedbackOnDisableListener;
    }
    ShakeForFeedbackOnDisableListener getShakeForFeedbackOnDisableListener(){
        return shakeForFeedbackOnDisableListener;
    }
    /**
     * Unregisters only if an observer was registered, then quits the looper thread and nulls the
     * handler, observer and resolver, so the null check in startWatching triggers a full rebuild.
     */
    @Override
    public void stopEngine(Valves valves) throws Exception {
        super.stopEngine(valves);
        if (contentResolver != null && contentObserver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        supportStatus = null;
        handlerThread = new HandlerThread("Stop-Watch");
        handler = null;
        contentObserver = null;
        contentResolver = null;
    }
    /**
     * Passes the engine's handler to the superclass, so onChange runs on the HandlerThread; it
     * must be built after handler is assigned.
     */
    private class ScreenshotObserver extends ContentObserver {

        ScreenshotObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Only single-item URIs pass: the collection URI followed by "/" and digits (for
            // example ".../images/media/42"), not the collection URI itself.
            if (uri.toString().matches(mediaExternalUriString + "/[0-9]+")) {
                Cursor cursor = null;
                try {
                    String[] projection = new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATA
                    };

                    // Perform the query
                    cursor = contentResolver.query(uri, projection, null, null, null);

                    // Check if the cursor is valid and has data
                    if (cursor != null && cursor.moveToFirst()) {
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        String data = cursor.getString(
                                cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        );


                        // Check if the image name starts with "screenshot" and the path contains "screenshots/" (case-insensitive)
                        if (name.toLowerCase().startsWith("screenshot") && data.toLowerCase().contains("screenshots/") && Validator.INSTANCE.isValidImagePath((name.toLowerCase())) && !(Utils.getDeviceName().toLowerCase().contains("oneplus"))) {
                            // The path is stored before the dialog is shown.
                            SupportUtils.setScreenShotPath(data);
                            SupportDialog.show(false);
                        }

                    }
                } catch (Exception ignored) {
                } finally {
                    // Close the cursor in the finally block to ensure it's closed even if an exception is thrown
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * The order matters: the thread must be started before getLooper, and the handler must exist
     * before the observer is built. A started HandlerThread cannot be started again, so this runs
     * once per thread that stopEngine creates.
     */
    void initScreenshotDetection() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        contentObserver = new ScreenshotObserver();
        contentResolver = getContext().getContentResolver();
    }

    /**
     * notifyForDescendants is true, so changes to individual image URIs under the collection reach
     * onChange.
     */
    void startWatching() {
        if(contentResolver == null || contentObserver == null) {
            initScreenshotDetection();
        }
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    /**
     * Needs contentResolver and contentObserver set by an earlier startWatching; they are null
     * after stopEngine.
     */
    void stopWatching() {
        contentResolver.unregisterContentObserver(contentObserver);
    }

    /**
     * Dismisses only a dialog that is showing, but clears both references either way.
     */
    void checkAndDismissDialog() {
        if (Singleton.shakeForFeedbackEngine.alertDialog != null && Singleton.shakeForFeedbackEngine.alertDialog.isShowing()) {
            Singleton.shakeForFeedbackEngine.alertDialog.dismiss();
        }
        Singleton.shakeForFeedbackEngine.alertDialog = null;
        Singleton.shakeForFeedbackEngine.builder = null;
    }

    /**
     * In-memory state only; isBugObserverDisabledForever is the persisted counterpart.
     */
    private boolean bugObserverEnabled = false;
    private boolean isBugObserverDisabledForever = false;

    /**
     * A no-op once disabled forever, so a later enable cannot restart watching.
     */
    void enableBugObserver() {
        if (isBugObserverDisabledForever) {
            return;
        }
        bugObserverEnabled = true;
        startWatching();
    }

    void disableBugObserver() {
        bugObserverEnabled = false;
        stopWatching();
    }

    /**
     * Writes the preference before updating the field, so the next startEngine reads true and
     * later enables stay ignored.
     */
    void disableBugObserverForever() {
        PrefWrapper.setBooleanPreferences(Singleton.shakeForFeedbackEngine.getContext(),"disable_screenshot_to_support_forever",true,"JProxyHandsetId");
        isBugObserverDisabledForever = true;
        disableBugObserver();
    }

    boolean isBugObserverDisabledForever(){
        // Key and last argument must match those written in disableBugObserverForever; otherwise
        // the persisted flag is never seen.
        return PrefWrapper.getBooleanPreferences(Singleton.shakeForFeedbackEngine.getContext(), "disable_screenshot_to_support_forever","JProxyHandsetId");

    }

    boolean isBugObserverEnabled() {
        return bugObserverEnabled;
    }
}

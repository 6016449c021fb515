/*
 * Static helpers over Android SharedPreferences. The first group reads and writes the analytics
 * preference file named by ANALYTICS_PREF_JPROXY_DEVICE_ID through the engine context held by
 * Singleton; the key constants name its entries, and apply() saves changes in the background. The
 * second group takes a Context and a file name, saves with commit() on the calling thread, and
 * stores bitmaps as Base64 text of a PNG. The last-crash getters and clearBitmapPreference read
 * fixed files and keys.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

class PrefWrapper {

    /**
     * Holds only the file most recently opened by the Context-taking methods. Each of those
     * methods reassigns it before use, so none of them relies on an earlier value.
     */
    private static SharedPreferences prefs = null;

    static final String UPDATE_DIALOG_REMIND_LATER_TIME = "update_dialog_remind_later_time";
    static final String TIMES_DYNAMIC_POPUP_SHOWN = "times_dynamic_popup_shown";
    static final String DYNAMIC_POPUP_LAST_SHOWN_DATE = "dynamic_popup_last_shown_date";
    static final String IS_DYNAMIC_POPUP_CANCELLED = "is_dynamic_popup_cancelled";
    static final String RATE_US_CRITERIA = "rateus_criteria_response";
    static final String REMOTE_CONFIG_DATA = "remote_config_data";
    static final String DISABLE_SCREENSHOT_TO_SUPPORT_FOREVER = "disable_screenshot_to_support_forever";
    static final String CRITERIA_CURRENT_PROGRESS = "criteria_current_progress";
    static final String ANALYTICS_PREF_JPROXY_DEVICE_ID = "JProxyHandsetId";
    static final String SYNC_INTERVAL = "inappsyncinterval";
    static final String DEFAULT_SEND_CRASH_ALONE = "default_send_crash_alone";
    static final String DONT_ASK_CRASH_CONSENT = "dont_ask_crash_consent";
    static final String DEFAULT_IS_ENABLED = "is_enabled";
    static final String SHAKE_TO_FEEDBACK = "shake_to_feedback_new";


    /**
     * Singleton.engine must already have a context. Mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences getPreference() {
        Context context = Singleton.engine.getContext();
        return context.getSharedPreferences(ANALYTICS_PREF_JPROXY_DEVICE_ID, 0);
    }

    private static SharedPreferences.Editor getEditor() {
        return PrefWrapper.getPreference().edit();
    }

    static long getSyncTime() {
        SharedPreferences preference = PrefWrapper.getPreference();
        // Returns 30000 when nothing has been saved under SYNC_INTERVAL.
        return preference.getLong(SYNC_INTERVAL, 30000L);//Default Sync Time
    }

    /**
     * A missing key reads as true, so a flag counts as on until it is set to false.
     */
    static boolean getData(String key) {
        return PrefWrapper.getPreference().getBoolean(key, true);
    }

    /**
     * The setData overloads differ only by value type. A key has to be read back with the getter
     * for the same type, because SharedPreferences throws ClassCastException when a key holds a
     * different type.
     */
    static void setData(long time, String key) {
        PrefWrapper.getEditor().putLong(key, time).apply();
    }

    static void setData(int value, String key) {
        PrefWrapper.getEditor().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    static int getIntData(String key) {
        return PrefWrapper.getPreference().getInt(key, 0);
    }

    static long getLongData(String key) {
        return PrefWrapper.getPreference().getLong(key, 0L);
    }

    static void setData(boolean isEnabled, String key) {
        PrefWrapper.getEditor().putBoolean(key, isEnabled).apply();
    }

    /**
     * Checks if crash should be send alone or with queued items
     *
     * @return sendCrashAlone
     */
    static boolean sendCrashAlone() {
        SharedPreferences preference = PrefWrapper.getPreference();
        return preference.getBoolean(DEFAULT_SEND_CRASH_ALONE, true);
    }

    /**
     * Checks if consent has to be asked before report crash
     *
     * @return consent required or not
     */
    static boolean crashDontAskConsent() {
        SharedPreferences preference = PrefWrapper.getPreference();
        return preference.getBoolean(DONT_ASK_CRASH_CONSENT, false);
    }


    /**
     * Encodes the bitmap as lossless PNG, then stores it as Base64 text under PREF_KEY_BITMAP in
     * the file pref_key. Any throwable, such as a null image or an out-of-memory error during
     * compression, returns false instead of propagating.
     */
    static boolean setBitmapToPreference(Bitmap image, Context context, String PREF_KEY_BITMAP, String pref_key) {
        boolean isSuccess;
        String imageString;
        ByteArrayOutputStream byteArrayOutputStream;
        byte[] byteArray;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byteArray = byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks, and decoding with the same flag in
            // getBitmapFromPreference accepts them.
            imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
            setStringPreferences(context, PREF_KEY_BITMAP, imageString, pref_key);
            isSuccess = true;
        } catch (Throwable e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    static Bitmap getBitmapFromPreference(Context context, String PREF_KEY_BITMAP, String pref_key) {
        Bitmap imageBitmap;
        try {
            // A missing key gives an empty string, which decodes to zero bytes, and
            // decodeByteArray returns null for data it cannot read. A decoding exception also ends
            // in null.
            byte[] decodedString = Base64.decode(getStringPreferences(context, PREF_KEY_BITMAP, pref_key), Base64.DEFAULT);
            imageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            e.getMessage();
            imageBitmap = null;
        }
        return (imageBitmap);
    }


    static void setBooleanPreferences(Context context, String key, boolean value, String pref_key) {
        prefs = context.getSharedPreferences(pref_key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit() writes to disk on the calling thread, unlike the apply() calls above.
        editor.commit();
    }


    static boolean getBooleanPreferences(Context context, String key, String pref_key) {
        prefs = context.getSharedPreferences(pref_key, Context.MODE_PRIVATE);
        // A missing key reads as false.
        if (prefs.contains(key)) {
            return prefs.getBoolean(key, false);
        }
        return false;
    }

    static void setStringPreferences(Context context, String key, String value, String pref_key) {
        prefs = context.getSharedPreferences(pref_key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    static String getStringPreferences(Context context, String key, String pref_key) {
        prefs = context.getSharedPreferences(pref_key, Context.MODE_PRIVATE);
        // A missing key gives an empty string, not null.
        if (prefs.contains(key)) {
            return prefs.getString(key, null);
        }
        return "";
    }

    /**
     * Reads the same file as getPreference, but through the Context passed in. Returns null when
     * no crash info was ever saved.
     */
    static String getLastCrashInfo(Context context) {
        prefs = context.getSharedPreferences(ANALYTICS_PREF_JPROXY_DEVICE_ID, Context.MODE_PRIVATE);
        if (prefs.contains("lastCrashInfo")) {
            return prefs.getString("lastCrashInfo", null);
        }
        return null;
    }

    static String getLastCrashTrace(Context context) {
        prefs = context.getSharedPreferences(ANALYTICS_PREF_JPROXY_DEVICE_ID, Context.MODE_PRIVATE);
        if (prefs.contains("lastCrashTrace")) {
            return prefs.getString("lastCrashTrace", null);
        }
        return null;
    }

    /**
     * Returns true when the flag has never been written.
     */
    static boolean isLastCrashReported(Context context) {
        prefs = context.getSharedPreferences(ANALYTICS_PREF_JPROXY_DEVICE_ID, Context.MODE_PRIVATE);
        if (prefs.contains("isLastCrashReported")) {
            return prefs.getBoolean("isLastCrashReported",true);
        }
        return true;
    }

    /**
     * Uses the same file "sff" and key "bitmap" that ReportDialogModel passes to
     * setBitmapToPreference. It commits only when the key is present.
     */
    static void clearBitmapPreference(Context context) {
        SharedPreferences bitmapPrefs = context.getSharedPreferences("sff", Context.MODE_PRIVATE);
        if (bitmapPrefs.contains("bitmap")) {
            SharedPreferences.Editor prefEditor = bitmapPrefs.edit();
            prefEditor.remove("bitmap");
            prefEditor.commit();
        }
    }




}

/*
 * Static helpers over Android SharedPreferences for the update feature's stored state, with key
 * names kept as constants. The int and boolean setters and getIntData always use the preference
 * file named ANALYTICS_PREF_JPROXY_DEVICE_ID through the app context. The string and boolean
 * readers take an explicit context and file name. Values written with apply are saved
 * asynchronously, while setStringPrefrences writes synchronously with commit.
 */
package com.zoho.zanalytics.inappupdates;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.zanalytics.ZAInfo;

public class PrefWrapper {

    static final String APPUDATE_VERSION = "appupdate_version";
    static final String AVAILABLE_UPDATE_VERSION = "available_update_version";
    static final String IS_APPUPDATE_CANCELLED = "is_appupdate_cancelled";
    static final String APPUPDATE_LAST_SHOWN_DATE = "appupdate_popup_last_show_date";
    static final String APPUDATE_REMIND_ME_CLICKS = "appupdate_remind_me_clicks";
    static final String APPUPDATE_TO_FORCE_TIME = "appupdate_to_force_time";
    static final String APPUPDATE_LAST_NETWORK_RESPONSE = "appupdate_last_network_response";
    static final String APPUPDATE_UNSUPPORTED_CANCELLED = "appupdate_unsupported_cancelled";
    public static final String ANALYTICS_PREF_JPROXY_DEVICE_ID = "JProxyHandsetId";

    /**
     * Holds whichever preference file the last context-taking helper opened; each of those helpers
     * reassigns it.
     */
    static SharedPreferences prefs;

    private static SharedPreferences getPrefrence()
    {
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        return ZAInfo.getAppContext().getSharedPreferences(ANALYTICS_PREF_JPROXY_DEVICE_ID, 0);
    }

    private static SharedPreferences.Editor getEditor()
    {
        return getPrefrence().edit();
    }

    static void setData(int value, String key)
    {
        // apply updates memory at once and writes to disk in the background without reporting
        // failure.
        getEditor().putInt(key, value).apply();
    }
    static void setData(boolean value, String key)
    {
        getEditor().putBoolean(key, value).apply();
    }

    static int getIntData(String key)
    {
        // A key never written reads as 0.
        return getPrefrence().getInt(key,0);
    }

    static void setStringPrefrences(Context context, String key, String value,String preference)
    {
        prefs = context.getSharedPreferences(preference, 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit blocks until the write finishes; Executors calls this from its worker thread, not
        // the UI thread.
        editor.commit();
    }

    static String getStringPreferences(Context context, String key,String preference)
    {
        prefs = context.getSharedPreferences(preference, 0);

        // An absent key returns "" rather than null, so callers test for isEmpty as well as null.
        if (prefs.contains(key))
        {
            return prefs.getString(key, null);
        }

        return "";
    }

    static boolean getBooleanPreferences(Context context, String key,String preference)
    {
        prefs = context.getSharedPreferences(preference, 0);

        if (prefs.contains(key))
        {
            return prefs.getBoolean(key, false);
        }

        return false;
    }

    /**
     * Unlike getBooleanPreferences, both a missing key and the fallback give true.
     */
    public static boolean getBooleanPreferencesWithTrueDefault(Context context, String key,String preference)
    {
        prefs = context.getSharedPreferences(preference, 0);

        if (prefs.contains(key))
        {
            return prefs.getBoolean(key, true);
        }

        return true;
    }
}

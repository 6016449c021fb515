/*
 * Static accessors that return the app's context, current activity, version, language, region and
 * API level, delegating each call to Singleton.engine or Utils without caching.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.Context;

/**
 * ZAInfo - Exposes basic app details to external library
 */
public class ZAInfo {

    public static Context getAppContext() {
        return Singleton.engine.getContext();
    }

    public static Activity getCurrentActivity() {
        return Singleton.engine.getActivity();
    }

    public static String getAppVersionName() {
        return Singleton.engine.getAppVersionName();
    }

    public static String getAppVersionCode() {
        return Singleton.engine.getAppVersionCode();
    }

    /**
     * Language and region are read from plain fields on the engine, not from getter methods.
     */
    public static String getAppLanguageCode() {
        return Singleton.engine.languageCode;
    }

    public static String getAppRegionCode() {
        return Singleton.engine.countryCode;
    }

    public static String getAppApiLevel() {
        return Utils.getApiLevel();
    }
}

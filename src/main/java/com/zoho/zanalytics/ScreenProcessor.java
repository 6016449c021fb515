/*
 * Times screen visits. An inScreen call stores a Screen with its start time in screenRecords,
 * under a key. The matching outScreen call stamps the end time and appends the visit's JSON to
 * liveScreens, which getLiveScreens exposes and clear empties. Activity visits are keyed by the
 * activity's canonical class name, and string visits by the raw argument. Every method holds
 * SCREENSLOCK. An outScreen whose key has no earlier inScreen does nothing.
 */
package com.zoho.zanalytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class ScreenProcessor {
    /**
     * Finished visits as JSON, appended only by outScreen. An entry is null if Screen.getJson
     * failed.
     */
    private static ArrayList<JSONObject> liveScreens = new ArrayList<>();
    /**
     * One open Screen per key; a later inScreen with the same key replaces the earlier record.
     */
    private static HashMap<String, Screen> screenRecords = new HashMap<>();
    /**
     * Handed to Validator.INSTANCE.isSpam together with the name and the current time; this class
     * never reads or writes it directly.
     */
    private static ConcurrentHashMap<String, Long> screenTimeStampRecords= new ConcurrentHashMap<>();
    private static final Object SCREENSLOCK = new Object();

    static ArrayList<JSONObject> getLiveScreens() {
        synchronized (SCREENSLOCK) {
            // Returns the shared list itself, so the lock covers only the return, and the caller's
            // changes show up in later reads.
            return liveScreens;
        }
    }

    static void clear() {
        synchronized (SCREENSLOCK) {
            liveScreens.clear();
        }
    }

    static void inScreen(Activity activity) {
        synchronized (SCREENSLOCK) {
            if(activity == null) {
                return;
            }

            // The rate-us screen count runs before the enabled check, so it is counted even when
            // analytics is switched off.
            if (ZRateUs.isInitialized) {
                ZRateUs.addScreen(activity.getClass().getCanonicalName());
            }
            // While Singleton.engine is null, recording goes ahead whatever isEnabled returns.
            if(Singleton.engine != null && !ZAnalytics.isEnabled())
                return;

            Screen screen = new Screen();
            screen.setScreenName(activity.getClass().getCanonicalName());
            screen.setStartTime(Utils.getCurrentTimeInMilli());
            screenRecords.put(activity.getClass().getCanonicalName(), screen);
            Utils.printLog("Inside new Activity recorded.");
        }
    }

    static void inScreen(String screen) {
        synchronized (SCREENSLOCK) {
            if(Singleton.engine != null && !ZAnalytics.isEnabled())
                return;
            long currentTimestamp = Utils.getCurrentTimeInMilli();
            // screen must be non-null, because trim() is called before any null check. The same
            // timestamp is used for the spam check and the start time.
            if(Validator.INSTANCE.validate("screenname", screen.trim()) && !Validator.INSTANCE.isSpam(screenTimeStampRecords,screen,currentTimestamp)) {
                Screen inScreen = new Screen();
                inScreen.setScreenName(screen.trim());
                inScreen.setStartTime(currentTimestamp);
                // The key is the untrimmed argument while the stored name is trimmed. So
                // inScreen(" Home ") is found by outScreen(" Home ") but not by outScreen("Home").
                screenRecords.put(screen, inScreen);
                Utils.printLog("InScreen Recorded.");
            }
        }
    }

    static void outScreen(Activity activity) {
        synchronized (SCREENSLOCK) {
            if(activity == null) {
                return;
            }
            Screen screen = screenRecords.get(activity.getClass().getCanonicalName());
            if(screen == null) {
                return;
            }
            screen.setEndTime(Utils.getCurrentTimeInMilli());
            liveScreens.add(screen.getJson());
            Utils.printLog("End of Activity Recorded.");
        }
    }

    static void outScreen(String screen) {
        synchronized (SCREENSLOCK) {
            // Like inScreen(String), this bails out only when an engine exists and analytics is
            // off.
            if(Singleton.engine != null && !ZAnalytics.isEnabled())
                return;
            // Null or blank names are ignored, with no lookup.
            if(screen != null && !screen.trim().equals("")) {
                Screen outScreen = screenRecords.get(screen);
                if(outScreen == null) {
                    return;
                }
                outScreen.setEndTime(Utils.getCurrentTimeInMilli());
                liveScreens.add(outScreen.getJson());
                Utils.printLog("End of screen recorded.");
            }
        }
    }
}

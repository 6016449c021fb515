package com.zoho.zanalytics;

public class ZAnalyticsScreenTracker {

    /**
     * Tracks visited screen.<br><br>
     *
     * Note that this method has to be called in the @onResume() method
     * of the activity which is being tracked.<br><br>
     *
     * @param screenName   The name of the activity. <br><br>
     */
    public static void inScreen(String screenName) {
        ScreenProcessor.inScreen(screenName);
    }

    /**
     * Tracks visited screen.<br><br>
     *
     * Note that this method has to be called in the @onPause() method
     * of the activity which is being tracked.<br><br>
     *
     * @param screenName   The name of the activity. <br><br>
     */
    public static void outScreen(String screenName) {
        ScreenProcessor.outScreen(screenName);
    }
}

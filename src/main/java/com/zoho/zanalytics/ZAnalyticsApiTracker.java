package com.zoho.zanalytics;

/**
 * Start and end calls are paired by the name that start returns, which must be passed to
 * endTrackApi.
 */
public class ZAnalyticsApiTracker {

    /**
     * Starts to track the Api
     *
     * @param endPointURL API endpoint URL
     * @param method      NETWORK method (eg : GET/POST/PUT)
     */
    static String startTrackApi(String endPointURL, String method) {
        // Not public, so code outside this package must call startTrackApiWithApiId.
        return ApiProcessor.startApi(endPointURL, method);
    }

    public static String startTrackApiWithApiId(String endPointURL, String method) {
        return ApiProcessor.startApiWithApiId(endPointURL, method);
    }

    public static void endTrackApi(String apiName, int responseCode) {
        ApiProcessor.endApi(apiName, responseCode);
    }

    static void endTrackApiWithRespMessage(String apiName, int responseCode, String responseMessage) {
        ApiProcessor.endApi(apiName, responseCode, responseMessage);
    }
}

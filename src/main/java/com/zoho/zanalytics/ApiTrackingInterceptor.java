/*
 * Brackets one HttpURLConnection request with start and end calls to ZAnalyticsApiTracker.
 * preConnect must run before postConnect, because it stores the connection and the request ID
 * returned by startTrackApi. postConnect reads the response code and ends tracking under that ID.
 */
package com.zoho.zanalytics;

import com.zoho.zanalytics.corePackage.EngineFailure;

import java.net.HttpURLConnection;

public class ApiTrackingInterceptor {

    /**
     * Reported in place of an HTTP status when reading the response code throws.
     */
    private static final int JANALYTICS_ERROR_CODE = 1000;

    private String requestID = null;
    private HttpURLConnection mOriginalConnection = null;

    public void preConnect(HttpURLConnection connection) throws EngineFailure {
        // A null connection is skipped, so postConnect finds no stored state and reports nothing.
        if(connection == null) return;
        if (connection.getURL() == null || connection.getRequestMethod() == null) {
            throw new EngineFailure("Connection URL and request method cannot be null");
        }
        mOriginalConnection = connection;
        requestID = ZAnalyticsApiTracker.startTrackApi(connection.getURL().toString(), connection.getRequestMethod());
    }

    public void postConnect() {
        if (mOriginalConnection != null && requestID != null) {
            try {
                int responseCode = mOriginalConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    ZAnalyticsApiTracker.endTrackApi(requestID, responseCode);
                } else {
                    ZAnalyticsApiTracker.endTrackApi(requestID, responseCode);
                }
            } catch (Exception e) {
                ZAnalyticsApiTracker.endTrackApi(requestID, JANALYTICS_ERROR_CODE);
            }
        }
    }
}

/*
 * Sends one POST request to the analytics server and returns the raw response text, or null if any
 * step throws. The query string is built from the caller's params after common params and the
 * chosen identity data are applied. The body is the device info JSON.
 */
package com.zoho.zanalytics;

import java.net.URL;
import java.util.HashMap;

public class ZAApiRunner {

    public enum AdditionalInfo {
        NOT_REQUIRED,
        DEVICE_INFO,
        DEVICE_AND_USER_INFO,
    }

    public static String makeNetworkRequest(String path,
                                            HashMap<String, String> params,
                                            ZAApiRunner.AdditionalInfo additionalInfo) {
        try {
            String baseUrl = ApiUtils.getBaseUrl() + path;
            // Building a URL only checks its format; a malformed base URL throws here and the
            // method returns null.
            new URL(baseUrl);

            HashMap<String, String> requestHeader = new HashMap<>();
            ApiUtils.addCommonHeaders(requestHeader);
            ApiUtils.addCommonParams(params);

            JSONRequest temp = new JSONRequest(BasicInfo.getDInfo().getJson().toString());
            if (additionalInfo == ZAApiRunner.AdditionalInfo.DEVICE_AND_USER_INFO) {
                ApiUtils.addIdentity(requestHeader, params, BasicInfo.getDInfo(), BasicInfo.getUInfo());
            } else if (additionalInfo == ZAApiRunner.AdditionalInfo.DEVICE_INFO) {
                ApiUtils.addIdentity(requestHeader, params, BasicInfo.getDInfo(), null);
            }

            baseUrl += "?" + ApiUtils.makeRequestParams(params);

            String response = Singleton.engine.networkStack.performRequestWithHeader(baseUrl, "POST", temp, requestHeader, Singleton.engine.overridedUserAgent);
            return response;

        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
        return null;
    }
}

/*
 * Turns an install referrer broadcast into campaign data. The referrer extra is URL-decoded and
 * split into key=value pairs, which are recorded as the JAnalyticsCampaignData event. The pairs
 * are also passed to the application object when it implements InstallReferrerListener. Any
 * exception is caught and only logged.
 */
package com.zoho.zanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.HashMap;

class ZAnalyticsInstallReferrer extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.printLog("Install Referrer Received");
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String referrerString = extras.getString("referrer");
                // Decoding comes before splitting, so encoded separators count: "a%3D1%26b%3D2"
                // becomes "a=1&b=2" and yields two pairs.
                referrerString = URLDecoder.decode(referrerString, "utf-8");
                if (referrerString != null && !referrerString.isEmpty()) {
                    String[] referrerParams = referrerString.split("&");
                    HashMap<String, String> referrerData = new HashMap<>();
                    for (String param : referrerParams) {
                        String[] keyValue = param.split("=");
                        // Only exact key=value pairs are kept; "a", "a=" and "a=b=c" are dropped.
                        if (keyValue.length == 2) {
                            referrerData.put(keyValue[0], keyValue[1]);
                        }
                    }
                    if (!referrerData.isEmpty()) {
                        Utils.printLog("Recording Campaign Data");
                        // This overload drops the event if the map's text exceeds 10000
                        // characters.
                        ZAnalyticsEvents.addEvent("JAnalyticsCampaignData", null, referrerData);
                        Utils.printLog(context.getApplicationContext().getClass().getCanonicalName());
                        if (context.getApplicationContext() instanceof InstallReferrerListener) {
                            Utils.printLog("Throwing referrer data callback");
                            ((InstallReferrerListener) context.getApplicationContext()).onReceive(referrerData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Utils.printLog("Problem while receiving referrer data");
        }
    }
}

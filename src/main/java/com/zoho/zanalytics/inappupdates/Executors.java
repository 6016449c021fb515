/*
 * Runs the in-app update check and the update-statistics upload on one shared background thread
 * and reports check results to the caller's Handler as a Message. A check builds locale, version
 * and API-level parameters, fetches update info when the network is up and caches any non-empty
 * reply in preferences, or reads that cached reply when offline. The JSON reply becomes either an
 * alert payload or a not-supported payload in Message.obj. If anything fails, the cached reply is
 * parsed as a second chance, and only when no cache exists is the exception itself sent.
 * stopAllService ends the thread, and the next submit builds a new one.
 */
package com.zoho.zanalytics.inappupdates;

import android.os.Handler;
import android.os.Message;

import com.zoho.zanalytics.ZAApiRunner;
import com.zoho.zanalytics.ZAInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

class Executors {

    /**
     * A single worker runs queued checks and stat uploads one at a time in submit order; the field
     * is reassigned whenever it has been shut down.
     */
    private static ExecutorService appUpdateExecutors = java.util.concurrent.Executors.newSingleThreadExecutor();
    static void stopAllService(){

        // shutdownNow interrupts the running task and discards queued ones; later calls to
        // sendStats or checkForUpdates create a fresh executor.
        appUpdateExecutors.shutdownNow();

    }

    static void sendStats(String updateId, String action) {

        // A shut-down executor rejects submissions, so a new one replaces it before the task is
        // queued.
        if (appUpdateExecutors.isShutdown()) {

            appUpdateExecutors = java.util.concurrent.Executors.newSingleThreadExecutor();

        }

        appUpdateExecutors.submit(createStatsRunnable(updateId, action));

    }

    static void checkForUpdates(Handler handler) {

        if (appUpdateExecutors.isShutdown()) {

            appUpdateExecutors = java.util.concurrent.Executors.newSingleThreadExecutor();

        }

        appUpdateExecutors.submit(getAlertInfoRunnable(handler));
    }

    /**
     * The "result" value is itself a JSON string and is parsed a second time. Keys read with
     * getString or getJSONObject must exist or a JSONException is thrown, while the opt readers
     * fall back to empty strings or 0. Three outcomes: hasupdate true gives AppUpdateAlertData;
     * hasupdate false with issupported true throws; otherwise AppUpdateNotSupportedFallbackData is
     * returned.
     */
    private static Message parseAppUpdateInfoResponse(String response, boolean isUsingCached) throws Exception {

        JSONObject jsonObject = new JSONObject(response);
        JSONObject result = new JSONObject(jsonObject.getString("result"));

        Message msg = new Message();
        if (result.getBoolean("hasupdate")) {
            AppUpdateAlertData appUpdateData = new AppUpdateAlertData();
            appUpdateData.setUpdateId(result.getString("updateid"));
            appUpdateData.setCurrentVersion(result.optString("currentversion"));
            JSONObject jsonObjInfo = result.getJSONObject("updatedetails");
            appUpdateData.setMetaData(jsonObjInfo.optString("metadata"));
            appUpdateData.setReminder(jsonObjInfo.optString("reminder"));
            appUpdateData.setOption(jsonObjInfo.getString("option"));
            appUpdateData.setCustomStoreUrl(jsonObjInfo.optString("storeurl"));
            appUpdateData.setToForceTime(jsonObjInfo.optInt("toforce"));
            appUpdateData.setAlertType(jsonObjInfo.optInt("popuptype"));
            JSONObject popupinfo = result.optJSONObject("popupinfo");
            if(popupinfo != null){
                appUpdateData.setFeature(popupinfo.optString("description"));
                appUpdateData.setFeatureTitle(popupinfo.optString("title"));
                appUpdateData.setRemindLaterText(popupinfo.optString("remindmelater"));
                appUpdateData.setUpdateNowText(popupinfo.optString("updatenow"));
                appUpdateData.setNeverAgainText(popupinfo.optString("ignore"));
            }
            // arg1 marks whether the payload came from the cache (1) or the network (0); it is set
            // only for the update-available case.
            msg.arg1 = isUsingCached ? 1 : 0;
            msg.obj = appUpdateData;
        } else if(result.optBoolean("issupported", false)) {
            // The runnable's catch block then parses the cached reply. If that cache holds this
            // same reply, it throws again there and the Handler receives no message.
            throw new IllegalStateException("No update available");
        } else {
            AppUpdateNotSupportedFallbackData notSupportedData = new AppUpdateNotSupportedFallbackData();
            notSupportedData.setAlertType(result.optInt("alerttype", 0));
            notSupportedData.setUpdateId(result.optString("updateid", ""));
            JSONObject popupinfo = result.optJSONObject("popupinfo");
            if(popupinfo != null){
                notSupportedData.setTitle(popupinfo.getString("title"));
                notSupportedData.setContinueBtText(popupinfo.optString("installlater"));
                notSupportedData.setDescription(popupinfo.getString("description"));
            }
            msg.obj = notSupportedData;
        }
        return msg;
    }

    /**
     * Sends updateId and action with device info; no result reaches any Handler.
     */
    private static Runnable createStatsRunnable(final String updateId, final String action) {

        return new Runnable() {
            @Override
            public void run() {
                try {

                    HashMap<String, String> params = new HashMap<>();

                    params.put("updateId", updateId);
                    params.put("action", action);

                    ZAApiRunner.makeNetworkRequest("api/janalytic/v4/appupdatestat",
                            params,
                            ZAApiRunner.AdditionalInfo.DEVICE_INFO);

                } catch (Exception e) {
                }

            }

        };
    }

    /**
     * The task fetches or loads the update-info JSON and hands the parsed Message, or the failure,
     * to comms.
     */
    private static Runnable getAlertInfoRunnable(final Handler comms) {
        return new Runnable() {
            @Override
            public void run() {

                boolean isUsingCached = false;

                try {

                    String languageCode = ZAInfo.getAppLanguageCode();
                    String localeString;
                    // Example: language "en" and region "US" give "en_US". With no app language,
                    // the device default locale is used and the region is not added.
                    if (languageCode == null) {
                        localeString = Locale.getDefault().toString();
                    } else {
                        localeString = languageCode;
                        if (ZAInfo.getAppRegionCode() != null) {
                            localeString += "_" + ZAInfo.getAppRegionCode();
                        }
                    }

                    HashMap<String, String> params = new HashMap<>();

                    params.put("languagecode", localeString);
                    params.put("version", ZAInfo.getAppVersionName());
                    params.put("apilevel", ZAInfo.getAppApiLevel());

                    String response;

                    // Only a non-empty network reply overwrites the cache, so an empty reply keeps
                    // the earlier cached copy for later offline use.
                    if (AppUpdateUtils.isNetworkAvailable(ZAInfo.getAppContext())) {
                        response = ZAApiRunner.makeNetworkRequest("api/janalytic/v4/getupdateinfo",
                                params,
                                ZAApiRunner.AdditionalInfo.DEVICE_INFO);
                        if(response != null && !response.isEmpty()) {
                            PrefWrapper.setStringPrefrences(ZAInfo.getAppContext(),
                                    PrefWrapper.APPUPDATE_LAST_NETWORK_RESPONSE,
                                    response,
                                    PrefWrapper.ANALYTICS_PREF_JPROXY_DEVICE_ID);
                        }
                    } else {
                        isUsingCached = true;
                        // A missing cache entry comes back as "", and new JSONObject("") throws.
                        // Control then reaches the catch block, where the empty cache leads to the
                        // exception being sent.
                        response = PrefWrapper.getStringPreferences(ZAInfo.getAppContext(),
                                PrefWrapper.APPUPDATE_LAST_NETWORK_RESPONSE,
                                PrefWrapper.ANALYTICS_PREF_JPROXY_DEVICE_ID);
                    }
                    Message msg = parseAppUpdateInfoResponse(response, isUsingCached);
                    comms.sendMessage(msg);
                } catch (Exception e) {
                    // isUsingCached keeps the value it had when the failure happened, so a
                    // network-path failure marks the fallback payload as not cached.
                    String response = PrefWrapper.getStringPreferences(ZAInfo.getAppContext(),
                            PrefWrapper.APPUPDATE_LAST_NETWORK_RESPONSE,
                            PrefWrapper.ANALYTICS_PREF_JPROXY_DEVICE_ID);
                    //fallback for exception also
                    if(response != null && !response.isEmpty()) {
                        try {
                            Message msg = parseAppUpdateInfoResponse(response, isUsingCached);
                            comms.sendMessage(msg);
                        } catch (Exception e1) {
                            // cached response could not be parsed. Ignore.
                        }
                    } else {
                        // no cached response, so pass the exception to the handler
                        Message msg = new Message();
                        // The Handler distinguishes this outcome because obj is an Exception
                        // rather than one of the two data types.
                        msg.obj = e;
                        comms.sendMessage(msg);
                    }
                }
            }
        };
    }
}

/*
 * Fetches apps to cross-promote and opens the screen that shows them. fetchAppsToPromote queues
 * work on a single-thread executor and returns one shared LiveData that can receive several values
 * per call. The cached list is posted first when it is non-empty. Then comes a no-network result,
 * the freshly parsed list after it replaces the cache, or the cached list paired with the failure.
 * Each result carries the app list, whether the network fetch succeeded, and any exception.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zoho.zanalytics.crosspromotion.AppItemData;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppticsCrossPromotion {
    private static AppticsCrossPromotion instance;
    /**
     * Shared across calls, so observers of any returned LiveData see the results of every later
     * fetch.
     */
    MutableLiveData<AppsFetchResult> result = new MutableLiveData<>();
    /**
     * A single thread runs tasks in the order they were submitted, so two fetches never overlap.
     */
    private ExecutorService crossPromotion = Executors.newSingleThreadExecutor();

    private AppticsCrossPromotion() {

    }

    public static AppticsCrossPromotion getInstance() {
        if (instance == null) {
            instance = new AppticsCrossPromotion();
        }
        return instance;
    }

    public void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AppticsCrossPromotionActivity.class);
        activity.startActivity(intent);
    }

    public void startActivity(Activity activity, int theme) {
        Intent intent = new Intent(activity, AppticsCrossPromotionActivity.class);
        // The theme is passed under the "theme" key for the activity to read.
        intent.putExtra("theme", theme);
        activity.startActivity(intent);
    }

    void submitTask(Runnable task) {
        crossPromotion.submit(task);
    }

    public LiveData<AppsFetchResult> fetchAppsToPromote() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ArrayList<AppItemData> appData = DataWrapper.getCrossPromotionApps();
                // Showing cached apps first gives the observer data before the network returns.
                // Because postValue keeps only the latest pending value, a quick second post can
                // replace this one.
                if(!appData.isEmpty()){
                    result.postValue(buildResult(appData, false, null));
                }
                if(!Utils.isNetAvailable()){
                    // Without a network the cached list, which may be empty, is posted with the
                    // flag false and a CrossPromotionFetchException.
                    result.postValue(buildResult(appData, false, new CrossPromotionFetchException("no network")));
                    return;
                }
                try {
                    JSONObject response = new JSONObject(ApiEngine.INSTANCE.getCrossPromotionApps());
                    // A result other than "success" posts the cached list with no exception.
                    if(response.getString("result").equals("success")){
                        ArrayList<AppItemData> apps = new ArrayList<>();
                        JSONObject data = response.getJSONObject("data");
                        // Entries under key "0" are built with app type 0 and those under "1" with
                        // type 1; a missing key skips that group.
                        JSONArray android = data.optJSONArray("0");
                        JSONArray ios = data.optJSONArray("1");
                        if(android!=null)for(int i=0;i<android.length();i++){
                            JSONObject o = android.getJSONObject(i);
                            AppItemData appItem = buildAppItem(o, 0);
                            // Entries with a missing or mistyped field are dropped, because
                            // buildAppItem returns null for them.
                            if(appItem!=null)apps.add(appItem);
                        }
                        if(ios!=null)for(int i=0;i<ios.length();i++){
                            JSONObject o = ios.getJSONObject(i);
                            AppItemData appItem = buildAppItem(o, 1);
                            if(appItem!=null)apps.add(appItem);
                        }
                        // The cache is replaced only after a successful parse, so a success with
                        // no usable entries leaves the cache empty.
                        DataWrapper.deleteCrossPromotionApps();
                        DataWrapper.addCrossPromotionApps(apps);
                        result.postValue(buildResult(apps, true, null));
                    }else{
                        result.postValue(buildResult(appData, false, null));
                    }
                } catch (Exception e) {
                    result.postValue(buildResult(appData, false, e));
                }
            }
        };
        crossPromotion.submit(task);
        return result;
    }

    private AppItemData buildAppItem(JSONObject o, int appType){
        try{
            AppItemData appData = new AppItemData();
            appData.setAppType(appType);
            // The numeric ID is read as a long and stored as its decimal string.
            appData.setAppticsId(""+o.getLong("crosspromoappid"));
            appData.setPackageName(o.getString("identifier"));
            appData.setAppName(o.getJSONObject("appinfo").getString("name"));
            appData.setAppIcon(o.getJSONObject("appinfo").getString("appicon"));
            appData.setAppDesc(o.getJSONObject("appinfo").getString("description"));
            return appData;
        }catch (Exception e){
            // Any missing or mistyped field, including in the nested appinfo object, yields null.
            return null;
        }
    }

    /**
     * Sets all three fields every time, so the class defaults never reach observers.
     */
    private AppsFetchResult buildResult(ArrayList<AppItemData> apps, boolean isNetworkFetchSuccessful, Exception exception){
        AppsFetchResult result = new AppsFetchResult();
        result.setApps(apps);
        result.setNetworkFetchSuccessful(isNetworkFetchSuccessful);
        result.setNetworkFetchException(exception);
        return result;
    }

    /**
     * Signals the no-network case in a posted result.
     */
    public static class CrossPromotionFetchException extends Exception{
        public CrossPromotionFetchException(String message){
            super(message);
        }
    }

    /**
     * Defaults are an empty list, a successful flag and no exception.
     */
    public static class AppsFetchResult{
        private ArrayList<AppItemData> apps = new ArrayList<>();
        private boolean isNetworkFetchSuccessful = true;
        private Exception networkFetchException;

        public ArrayList<AppItemData> getApps() {
            return apps;
        }

        public void setApps(ArrayList<AppItemData> apps) {
            this.apps = apps;
        }

        public boolean isNetworkFetchSuccessful() {
            return isNetworkFetchSuccessful;
        }

        public Exception getNetworkFetchException() {
            return networkFetchException;
        }

        public void setNetworkFetchSuccessful(boolean networkFetchSuccessful) {
            isNetworkFetchSuccessful = networkFetchSuccessful;
        }

        public void setNetworkFetchException(Exception networkFetchException) {
            this.networkFetchException = networkFetchException;
        }
    }
}

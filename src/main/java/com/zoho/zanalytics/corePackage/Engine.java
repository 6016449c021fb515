/*
 * Abstract base that starts analytics monitoring for an application and exposes its collected
 * metadata. startEngine stores the application as the current context, marks the app as first
 * started, builds and validates the config map through Gasoline, and then registers lifecycle
 * monitoring with the given Valves listener through Strokes. Every config getter reads Gasoline's
 * shared static map, which only startEngine creates, so the getters need a completed start. The
 * flag accessors read and write static AppFlags fields shared by all instances.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public abstract class Engine {

    private Strokes strokes = new Strokes();

    protected void startEngine(Application application, Valves valves) throws Exception {

        // Set before getAppMetaData because every metadata helper reads this context.
        Gasoline.setCurrentContext(application);

        setAppFirstStartedFlag(true);

        // A validation failure throws EngineFailure here, before any lifecycle callbacks are
        // registered.
        Gasoline.getAppMetaData();

        strokes.startStrokesMonitor(application, valves);
    }

    /**
     * Removes this listener; lifecycle callbacks are unregistered only once no listener remains.
     */
    public void stopEngine(Valves valves) throws Exception {
        strokes.stopMonitoring(valves);
    }

    public String getApiToken() {
        return (String) Gasoline.getConfig(NutsAndBolts.Config.API_TOKEN);
    }

    public String getBaseUrl() {
        return (String) Gasoline.getConfig(NutsAndBolts.Config.BASE_URL);
    }

    public String getAppName() {
        return (String) Gasoline.getConfig(NutsAndBolts.Config.APP_NAME);
    }

    /**
     * MODE is validated as a single digit 0, 1 or 2, so the result is 0 for development, 1 for
     * production or 2 for testing.
     */
    public int getAppMode() {
        return Integer.parseInt((String) Gasoline.getConfig(NutsAndBolts.Config.MODE));
    }

    public Context getContext() {
        return Gasoline.getCurrentContext();
    }

    public Activity getActivity() { return Gasoline.getCurrentActivity(); }

    public String getDeviceName() {
        return (String) Gasoline.getConfig(NutsAndBolts.Config.DEVICE_NAME);
    }

    public String getAndroidVersion() {
        return (String) Gasoline.getConfig(NutsAndBolts.Config.OS_VERSION);
    }

    public String getAppVersionName() {
        return (String) Gasoline.getConfig(NutsAndBolts.Config.VERSION_NAME);
    }

    public String getCountryName() { return (String) Gasoline.getConfig(NutsAndBolts.Config.COUNTRY); }

    public String getAppVersionCode() {
        return (String) Gasoline.getConfig(NutsAndBolts.Config.RELEASE_VERSION);
    }

    /**
     * Holds true only when the matching string resource is exactly "true".
     */
    public Boolean showLogs() {
        return (Boolean) Gasoline.getConfig(NutsAndBolts.Config.SHOW_LOGS);
    }

    public Boolean allowBgSync() {
        return (Boolean) Gasoline.getConfig(NutsAndBolts.Config.ALLOW_BG_SYNC);
    }

    public String getDeviceUUID() { return (String) Gasoline.getConfig(NutsAndBolts.Config.DEVICE_UDID); }

    public String getIdentifier() { return (String) Gasoline.getConfig(NutsAndBolts.Config.IDENTIFIER); }

    public String getServiceProvider() {
        return (String) Gasoline.getConfig(NutsAndBolts.Config.SERVICE_PROVIDER);
    }

    public String getTimeZone() {
        return (String) Gasoline.getConfig(NutsAndBolts.Config.TIME_ZONE);
    }

    public void updateMetaData() { Gasoline.updateAppMeta(); }

    public static int getTotalActivityCount() { return AppFlags.totalActivityCount; }
    public static void setTotalActivityCount(int count) { AppFlags.totalActivityCount = count; }

    public static void setAppBackgroundFlag(boolean flag) {
        AppFlags.appBackgroundFlag = flag;
    }
    public static boolean isAppBackground() {
        return AppFlags.appBackgroundFlag;
    }

    public static boolean isAppFirstStarted() {
        return AppFlags.appFirstStarted;
    }

    public static void setAppFirstStartedFlag(boolean flag) {
        AppFlags.appFirstStarted = flag;
    }
}

/*
 * Collects and holds process-wide application, device and locale metadata plus the current context
 * and activity, all in static fields. getAppMetaData builds a fresh map from string resources,
 * package info, Build fields and telephony data, validates it with Inspector and rethrows any
 * exception as EngineFailure carrying the original message. updateAppMeta later refreshes only
 * country, carrier and time zone, and getConfig returns any stored value cast to the caller's
 * type. Most private helpers swallow their exceptions and fall back to an empty string or null.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

class Gasoline {

    private static Context jAppContext;
    private static Activity jAppCurrentActivity;
    private static ConcurrentHashMap<String, Object> configs;

    static void getAppMetaData() throws EngineFailure {
        try {
            // Each call replaces the previous map wholesale rather than merging into it.
            configs = new ConcurrentHashMap<>();
            configs.put(NutsAndBolts.Config.APP_NAME, getAppName());
            // getStringResource returns null when a resource is missing, and ConcurrentHashMap
            // rejects null values, so such a put throws and the catch below reports it as
            // EngineFailure before validation runs.
            configs.put(NutsAndBolts.Config.API_TOKEN, getStringResource(NutsAndBolts.Config.API_TOKEN));
            configs.put(NutsAndBolts.Config.MODE, getStringResource(NutsAndBolts.Config.MODE));
            configs.put(NutsAndBolts.Config.BASE_URL, getStringResource(NutsAndBolts.Config.BASE_URL));
            configs.put(NutsAndBolts.Config.IDENTIFIER, getStringResource(NutsAndBolts.Config.IDENTIFIER));
            configs.put(NutsAndBolts.Config.VERSION_NAME, getAppVersionName());
            configs.put(NutsAndBolts.Config.RELEASE_VERSION, getAppReleaseVersion());
            configs.put(NutsAndBolts.Config.COUNTRY, getCountryName());
            configs.put(NutsAndBolts.Config.OS_VERSION, getAndroidVersion());
            configs.put(NutsAndBolts.Config.DEVICE_NAME, getDeviceName());
            configs.put(NutsAndBolts.Config.SHOW_LOGS, getBooleanResource(NutsAndBolts.Config.SHOW_LOGS));
            configs.put(NutsAndBolts.Config.ALLOW_BG_SYNC, getBooleanResource(NutsAndBolts.Config.ALLOW_BG_SYNC));
            configs.put(NutsAndBolts.Config.DEVICE_UDID, getDeviceUDID());
            configs.put(NutsAndBolts.Config.SERVICE_PROVIDER, getServiceProvider());
            configs.put(NutsAndBolts.Config.TIME_ZONE, getTimeZone());
            Inspector.INSTANCE.validate(configs);
        } catch (Exception asse) {
            // Also catches the EngineFailure from validate, keeping only its message.
            throw new EngineFailure(asse.getMessage());
        }
    }

    static void updateAppMeta() {
        try {
            // Staging the fresh values in a separate map means a rejected value leaves all three
            // stored entries unchanged.
            ConcurrentHashMap<String, Object> configsTemp = new ConcurrentHashMap<>();
            configsTemp.put(NutsAndBolts.Config.COUNTRY, getCountryName());
            configsTemp.put(NutsAndBolts.Config.SERVICE_PROVIDER, getServiceProvider());
            configsTemp.put(NutsAndBolts.Config.TIME_ZONE, getTimeZone());
            Inspector.INSTANCE.validate(configsTemp);
            // The values just validated are the ones stored.
            configs.put(NutsAndBolts.Config.COUNTRY, configsTemp.get(NutsAndBolts.Config.COUNTRY));
            configs.put(NutsAndBolts.Config.SERVICE_PROVIDER, configsTemp.get(NutsAndBolts.Config.SERVICE_PROVIDER));
            configs.put(NutsAndBolts.Config.TIME_ZONE, configsTemp.get(NutsAndBolts.Config.TIME_ZONE));
        } catch (Exception asse) {
            // the show-logs flag is stored as a Boolean
            if (Boolean.FALSE.equals(configs.get(NutsAndBolts.Config.SHOW_LOGS)))
                return;
            // Reached also when the show-logs entry is missing, since only an explicit false
            // suppresses the log.
            Log.e("ZAnalytics V" + getJAnalyticVersion(), asse.getMessage());
        }
    }

    static void setCurrentContext(Context context) {
        jAppContext = context;
    }

    static Context getCurrentContext() {
        return jAppContext;
    }

    static void setCurrentActivity(Activity activity) {
        jAppCurrentActivity = activity;
    }

    static Activity getCurrentActivity() {
        return jAppCurrentActivity;
    }

    /**
     * Unchecked cast: the caller fixes the type, so a mismatch surfaces as ClassCastException
     * where the result is used; a missing key yields null.
     */
    static <T> T getConfig(String key) {
        return (T) configs.get(key);
    }

    private static String getAppName() {
        try {
            // Uses the application label as shown to the user, or an empty string when it cannot
            // be loaded.
            return getCurrentContext().getApplicationInfo().loadLabel(getCurrentContext().getPackageManager()).toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    private static String getAppVersionName() {
        try {
            PackageInfo pInfo = getCurrentContext().getPackageManager().getPackageInfo((getCurrentContext().getPackageName()), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String getAppReleaseVersion() {
        String appBuildVersion = "";
        try {
            PackageInfo pInfo = getCurrentContext().getPackageManager().getPackageInfo((getCurrentContext().getPackageName()), 0);
            // Appending the int code to the empty string gives its decimal text, e.g. 42 becomes
            // "42"; any failure leaves "".
            appBuildVersion += pInfo.versionCode;
        } catch (Exception ignored) {
        }
        return appBuildVersion;
    }

    private static String getCountryName() {
        String countryAt = "";
        try {
            TelephonyManager tm = (TelephonyManager) getCurrentContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String countryCodeValue = tm.getNetworkCountryIso();
                // An ISO code such as "us" becomes a country-only locale whose display name, under
                // an English default locale, is "United States".
                Locale loc = new Locale("", countryCodeValue);
                countryAt = loc.getDisplayName();
            }
        } catch (Exception ignored) {
        }
        return countryAt;
    }

    private static String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        return release;
    }

    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix check: manufacturer "Google" with model "Pixel 4" gives "Google
        // Pixel 4", while a model already starting with the manufacturer is returned alone.
        if (model.startsWith(manufacturer))
            return model;
        else
            return manufacturer + " " + model;
    }

    private static String getStringResource(String key) {

        int resID = 0;

        try {

            // The key doubles as the resource name; an unknown name yields id 0, getString then
            // throws, and the method returns null.
            resID = getCurrentContext().getResources().getIdentifier(key, "string", getCurrentContext().getPackageName());
            return getCurrentContext().getString(resID);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static Boolean getBooleanResource(String key) {
        // Only the exact string "true" yields true; a missing resource, "false", "TRUE" or any
        // other text yields false.
        String value = getStringResource(key);
        if (value == null)
            return false;
        else if (value.equals("true"))
            return true;
        else if (value.equals("false"))
            return false;
        return false;
    }

    private static String getDeviceUDID() {

        try {

            String androidId = Settings.Secure.getString(getCurrentContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            String serial = Build.SERIAL;

            // Preference order: a known hardware serial, then the Android ID, and only when that
            // ID is null the telephony device ID; any exception returns "".
            if (serial != null && !(serial.equals(Build.UNKNOWN))) {
                return serial;
            } else if (androidId == null) {

                TelephonyManager manager = (TelephonyManager) getCurrentContext().getSystemService(Context.TELEPHONY_SERVICE);

                return manager != null ? manager.getDeviceId() : null;
            } else {

                return androidId;
            }
        } catch (Exception ignored) {}

        return "";
    }

    private static String getServiceProvider() {
        String serviceProviderName = "";
        try {
            TelephonyManager manager = (TelephonyManager) getCurrentContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (manager != null) {
                serviceProviderName = manager.getNetworkOperatorName();
                // Trimmed so surrounding whitespace in the operator name is not stored; without
                // telephony service the value stays "".
                serviceProviderName = serviceProviderName.trim();
            }
        } catch (Exception ignored) {
        }
        return serviceProviderName;
    }

    private static String getTimeZone() {
        // Stores the zone ID string, for example "Europe/Berlin", not an offset.
        return TimeZone.getDefault().getID();
    }

    private static String getJAnalyticVersion() {
        return "1.5.5";
    }
}

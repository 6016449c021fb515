/*
 * Central string constants: the keys under which metadata is stored and the messages EngineFailure
 * carries.
 */
package com.zoho.zanalytics.corePackage;

class NutsAndBolts {

    /**
     * Inspector switches on these keys, so they must stay compile-time constant strings; keys read
     * through getStringResource are also the names of the app's string resources, such as
     * "zanal_config_mode".
     */
    static class Config {
        static final String APP_NAME = "app_name";
        static final String API_TOKEN = "zanal_config_api_token";
        static final String MODE = "zanal_config_mode";
        static final String BASE_URL = "zanal_config_baseurl";
        static final String IDENTIFIER = "zanal_config_appid";
        static final String VERSION_NAME = "version_name";
        static final String RELEASE_VERSION = "release_version";
        static final String COUNTRY = "country";
        static final String OS_VERSION = "os_version";
        static final String DEVICE_NAME = "device_name";
        static final String SHOW_LOGS = "zanal_config_show_logs";
        static final String ALLOW_BG_SYNC = "zanal_config_sync_adapter";
        static final String DEVICE_UDID = "device_udid";
        static final String SERVICE_PROVIDER = "service_provider";
        static final String TIME_ZONE = "time_zone";
    }

    static class EngineFailure {
        static final String FAILED_META_DATA = "Failed to obtain proper meta for ";
        /**
         * The digits listed match the values accepted by Inspector's mode pattern and parsed by
         * getAppMode.
         */
        static final String FAILED_APP_MODE = "AppMode should be either Development - 0, Production - 1, Testing - 2";
        static final String FAILED_API_TOKEN = "Invalid API token";
        static final String FAILED_APP_NAME = "Invalid App Name";
        static final String FAILED_VERSION_NAME = "Invalid Version Name";
    }

}

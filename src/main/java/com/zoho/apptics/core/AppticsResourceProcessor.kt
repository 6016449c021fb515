/*
 * Implements AppticsDataProcessor by looking up each configuration value as a string resource, by
 * name, in the app's own package. The lookup runs on every property read; values are not cached.
 */
package com.zoho.apptics.core

import com.zoho.apptics.core.di.AppticsCoreGraph

/**
 * Supplies the configuration from the app's string resources (res/values/apptics_config.xml).
 * The system property "apptics.base_url", when set, takes the place of apptics_base_url.
 */
class AppticsResourceProcessor : AppticsDataProcessor {

    /**
     * getIdentifier returns 0 when no string of that name exists, and getString(0) then throws
     * Resources.NotFoundException, so every resource read here has to be defined.
     */
    private fun resource(name: String): String = AppticsCoreGraph.appContext.let {
        it.getString(it.resources.getIdentifier(name, "string", it.packageName))
    }

    override val appticsZak: String get() = resource("apptics_zak")
    override val appticsAaid: String get() = resource("apptics_aaid")
    override val appticsApid: String get() = resource("apptics_apid")
    override val appticsAppId: String get() = resource("apptics_app_id")
    override val appticsAppVersionId: String get() = resource("apptics_app_version_id")
    override val appticsAppReleaseVersionId: String get() = resource("apptics_app_release_version_id")
    override val appticsPlatformId: String get() = resource("apptics_platform_id")
    override val appticsFrameworkId: String get() = resource("apptics_framework_id")
    override val appticsMapId: String get() = resource("apptics_map_id")
    override val appticsShowLogs: String get() = resource("apptics_show_logs")
    override val appticsMode: String get() = resource("apptics_mode")
    override val appticsAnonymityType: String get() = resource("apptics_anonymity_type")
    override val appticsRsaKey: String get() = resource("apptics_rsa_key")
    /**
     * The system property wins whenever it is non-null, even when empty; only an absent property
     * falls back to the resource.
     */
    override val appticsBaseUrl: String get() = System.getProperty("apptics.base_url") ?: resource("apptics_base_url")
    override val appticsBgSync: String get() = resource("apptics_bg_sync")
    override val appticsDefaultState: String get() = resource("apptics_default_state")
}

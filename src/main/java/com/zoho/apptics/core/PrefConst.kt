/*
 * Collects the shared string names for stored settings in one place: sync timestamps, sync-blocked
 * flags, tracking statuses, last-crash details, update-fetch data, encryption flags and a core
 * file name. Callers then spell each name the same way.
 */
package com.zoho.apptics.core

/**
 * Each const is inlined into its callers at compile time, so changing a value needs every user
 * rebuilt. A renamed value also stops matching anything already saved under the old string.
 */
object PrefConst
{
    const val RANDOM_ID = "randomId"
    const val LOGS_SYNCED_TIME = "lastLogsSyncedTime"
    const val EXCEPTIONS_SYNCED_TIME = "lastExceptionsSyncedTime"
    const val ENGAGEMENT_SYNCED_TIME = "lastEngagementSyncedTime"
    const val TRACKING_STATUS = "deviceTrackingStatus"
    const val LAST_STATS_SYNCED_TIME = "lastStatsSyncedTime"
    const val TRACKING_STATUS_IS_DIRTY = "isTrackingStatusDirty"
    const val MIGRATION_STATUS = "isMigratedFromOldSDK"
    const val IS_LOGS_SYNC_BLOCKED = "isLogsSyncBlocked"
    const val IS_EXCEPTIONS_SYNC_BLOCKED = "isExceptionSyncBlocked"
    const val IS_ENGAGEMENT_SYNC_BLOCKED = "isEngagementSyncBlocked"
    // Some values use underscores and others camel case. Copy each value exactly rather than
    // normalising its style.
    const val IS_VERSION_ARCHIVED = "is_version_archived"
    const val CORE_PREF_FILE = "apptics-core"
    const val ERROR_TRACKING_STATUS = "error_tracking_status"
    const val LAST_CRASH_INFO = "lastCrashInfo"
    const val IS_LAST_CRASH_FROM_JS = "isLastCrashFromJs"
    const val IS_LAST_CRASH_FROM_PLATFORM_TYPE = "isLastCrashFromPlatFormType"
    const val IS_LAST_CRASH_TRACKED = "isLastCrashTracked"
    const val GET_UPDATES_FLAG_TIME= "getUpdatesFlagTime"
    const val IS_ENC = "is_enc"
    const val KEY = "key"
    const val ENGAGEMENT_TRACKING_STATUS = "engagement_tracking_status"
    const val UPDATES_INFO = "updatesInfo"
    const val UPDATES_FETCHED_FOR = "updatesFetchedFor"
    const val UPDATES_FETCHED_VERSION = "updatesFetchedVersion"
    const val UPDATE_FETCHED_LANG = "updatesLang"
    const val IS_LOGS_TRACKING_ENABLED = "isLogsTrackingEnabled"
    const val TIME_ZONE_PREFERENCE = "timezone_pref"
}

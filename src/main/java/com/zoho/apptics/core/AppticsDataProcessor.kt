/*
 * Declares sixteen read-only String properties that an implementation must supply. Every value is
 * typed as String, including ones named like flags or modes, so callers parse them as needed.
 */
package com.zoho.apptics.core

interface AppticsDataProcessor {

    val appticsZak: String

    val appticsAaid: String

    val appticsApid: String

    val appticsAppId: String

    val appticsAppVersionId: String

    val appticsAppReleaseVersionId: String

    val appticsPlatformId: String

    val appticsFrameworkId: String

    val appticsMapId: String

    val appticsShowLogs: String

    val appticsMode: String

    val appticsAnonymityType: String

    val appticsRsaKey: String

    val appticsBaseUrl: String

    val appticsBgSync: String

    val appticsDefaultState: String
}

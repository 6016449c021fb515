package com.zoho.apptics.analytics.internal

object AnalyticsPrefConst {

    internal const val FILE_NAME = "analytics_settings"

    /**
     * Key for the timestamp of the last app open, stored in the preferences file named by
     * FILE_NAME.
     */
    internal const val LAST_OPENED_STAMP = "lastOpened"

    /**
     * Pref Key for storing the non display user consent preference
     */
    internal const val DONT_SHOW_CONSENT_AGAIN = "dontShowConsentAgain"

}

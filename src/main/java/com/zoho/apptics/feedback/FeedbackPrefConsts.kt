package com.zoho.apptics.feedback

/**
 * These strings are stored preference names; changing any of them loses settings saved under the
 * old name.
 */
object FeedbackPrefConsts {
    /**
     * Feedback Settings preference file
     */
    internal const val FILE_NAME = "feedback_settings"

    /**
     * Whether the Shake event is enabled or not
     */
    internal const val SFF_FLAG = "sff_flag"

    /**
     * Whether the anonymous alert popup is enabled or not
     */
    internal const val ANONYMOUS_ALERT_POPUP = "anonymousAlertPopup"

    /**
     * Whether the shake popup is to be shown or not
     */
    internal const val DONT_SHOW_SHAKE_POPUP = "dontShowShakePopUp"
}

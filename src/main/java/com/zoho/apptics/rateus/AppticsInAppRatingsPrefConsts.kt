/*
 * Preference file name and keys for stored in-app rating state, such as show count, cancellation
 * and last network response.
 */
package com.zoho.apptics.rateus

internal object AppticsInAppRatingsPrefConsts {

    const val FILENAME = "inAppRatingsSettings"

    const val LAST_SHOWN_DATE = "lastShownDate"
    const val NUMBER_OF_TIMES_SHOWN = "timesShown"
    const val CRITERIA_PROGRESSED = "criteriaProgressed"
    const val IS_POP_UP_CANCELLED = "isPopupCancelled"
    const val LAST_NETWORK_RESPONSE = "lastNetworkResponse"
}

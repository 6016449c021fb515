/*
 * Function object returning the "inAppRatingsSettings" preferences, fetched through
 * AppticsInAppRatings.getPreference on each call.
 */
package com.zoho.apptics.rateus

import android.content.SharedPreferences

internal object AppticsInAppRatingsSharedPreferencesClosure2 : () -> SharedPreferences {
        override fun invoke(): SharedPreferences {
            return AppticsInAppRatings.getPreference("inAppRatingsSettings")
        }
    }

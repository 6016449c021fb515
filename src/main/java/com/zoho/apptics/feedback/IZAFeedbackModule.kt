/*
 * Declares what the feedback feature needs from its host: preferences, a context, the possibly
 * null current activity, the feedback and shake managers, and device meta info.
 */
package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.feedback.IZAFeedbackManager

interface IZAFeedbackModule {
    val feedbackPreference: SharedPreferences
    val feedbackContext: Context
    val currentActivityInstance: Activity?

    val feedbackManagerInstance: IZAFeedbackManager
    val shakeFeedbackManager: IZAShakeFeedbackManager
    val deviceMetaInfo: IZADeviceMetaInfo
}

/*
 * Builds one shared shake detector, one shake feedback manager that wraps it, and one lifecycle
 * object that wraps that manager, each created on its first access.
 */
package com.zoho.apptics.feedback.di

import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.FeedbackAppLifeCycle
import com.zoho.apptics.feedback.IZAShakeDetector
import com.zoho.apptics.feedback.IZAShakeFeedbackManager

internal object AppticsFeedbackGraph {
    val shakeDetector: IZAShakeDetector by lazy {
        IZAShakeDetector()
    }

    val feedbackLifeCycle: FeedbackAppLifeCycle by lazy {
        FeedbackAppLifeCycle(shakeFeedbackManager)
    }

    /**
     * The first access to this, or to feedbackLifeCycle, reads AppticsFeedback.context, so that
     * must already be set.
     */
    val shakeFeedbackManager: IZAShakeFeedbackManager by lazy {
        IZAShakeFeedbackManager(AppticsFeedback.context, shakeDetector)
    }

}

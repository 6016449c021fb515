package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import com.zoho.apptics.feedback.di.AppticsFeedbackGraph

internal object AppticsFeedbackModuleImpl : AppticsModule(), IZAFeedbackModule {

    override fun getModuleName(): Modules {
        return Modules.IN_APP_FEEDBACK
    }

    /**
     * No setup is done here; the graph supplies dependencies on demand.
     */
    override fun onInit() {

    }

    override fun getModuleActivityLifeCycle(): ActivityLifeCycleListener? {
        // The lifecycle listener is registered only when shake to feedback is present, so shakes
        // are not watched otherwise.
        return if (AppticsFeedback.isPresentShakeToFeedback)
            AppticsFeedbackGraph.feedbackLifeCycle as ActivityLifeCycleListener
        else null
    }

    override fun getModuleAppLifeCycle(): Nothing? {
        return null
    }

    override fun getModuleFragmentLifeCycle(): FragmentLifeCycleListener? {
        return null
    }

    override fun getCurrentActivityInstance(): Activity? {
        return currentActivity
    }

    override fun getFeedbackManagerInstance(): IZAFeedbackManager? {
        return feedbackManager
    }

    override fun getFeedbackContext(): Context? {
        return context
    }

    override fun getFeedbackPreference(): SharedPreferences? {
        // Feedback settings live in their own preference file, "feedback_settings".
        return getPreference("feedback_settings")
    }

    override fun getShakeFeedbackManager(): IZAShakeFeedbackManager? {
        return AppticsFeedbackGraph.getShakeFeedbackManager()
    }

    override fun getDeviceMetaInfo(): IZADeviceMetaInfo {
        // Builds a new snapshot on every call, so values reflect the moment of the call.
        return IZADeviceMetaInfo(orientation, networkStatus, batteryLevel, edgeStatus, totalRAM, sessionStartTime)
    }

}

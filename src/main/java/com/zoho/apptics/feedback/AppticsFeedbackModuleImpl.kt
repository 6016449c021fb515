/*
 * Connects the in-app feedback module to the core module framework. The singleton extends
 * AppticsModule and, through IZAFeedbackModule, exposes the context, current activity, feedback
 * manager, preferences and device details that the feedback code needs. Each property is a getter,
 * so every read shows the current state of the base module or the graph and no value is cached.
 */
package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import com.zoho.apptics.feedback.di.AppticsFeedbackGraph

internal object AppticsFeedbackModuleImpl : AppticsModule(), IZAFeedbackModule {

    override val moduleName: Modules
        get() = Modules.IN_APP_FEEDBACK

    override fun onInit() {

    }

    /**
     * This is checked again on every read. The shake listener is supplied only while
     * isPresentShakeToFeedback is true; otherwise no activity callbacks are registered.
     */
    override val moduleActivityLifeCycle: ActivityLifeCycleListener? get() {
        return if (AppticsFeedback.isPresentShakeToFeedback)
            AppticsFeedbackGraph.feedbackLifeCycle
        else null
    }

    override val moduleAppLifeCycle: AppLifeCycleListener?
        get() = null

    override val moduleFragmentLifeCycle: FragmentLifeCycleListener?
        get() = null

    override val currentActivityInstance: Activity?
        get() = currentActivity

    override val feedbackManagerInstance: IZAFeedbackManager
        get() = feedbackManager

    override val feedbackContext: Context
        get() = context

    override val feedbackPreference: SharedPreferences get() {
        return getPreference("feedback_settings")
    }

    override val shakeFeedbackManager: IZAShakeFeedbackManager
        get() = AppticsFeedbackGraph.shakeFeedbackManager

    /**
     * A new snapshot is built on every access, so two reads can return different orientation or
     * battery values.
     */
    override val deviceMetaInfo: IZADeviceMetaInfo get() {
        return IZADeviceMetaInfo(orientation, networkStatus, batteryLevel, edgeStatus, totalRAM, sessionStartTime)
    }

}

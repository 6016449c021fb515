/*
 * Connects the analytics module to the core AppticsModule base. Each lifecycle getter hands the
 * core a listener from ZAnalyticsGraph while the matching automatic-tracking flag of
 * AppticsAnalytics is on, and null when it is off. Engagement data and flushes go straight to the
 * inherited engagementManager.
 */
package com.zoho.apptics.analytics

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener

object AnalyticsModuleImpl : AppticsModule(), AnalyticsModule {

    override val moduleName: Modules
        get() = Modules.ANALYTICS

    override fun onInit() {
    }

    /**
     * The flag is read on every access, so the listener offered follows the current value of
     * automaticSessionsTrackingStatus; turning the flag off makes this return null.
     */
    override val moduleAppLifeCycle: AppLifeCycleListener?
        get() = if (AppticsAnalytics.automaticSessionsTrackingStatus) ZAnalyticsGraph.appLifeCycle else null

    override val moduleActivityLifeCycle: ActivityLifeCycleListener?
        get() = if (AppticsAnalytics.automaticActivityTrackingStatus) ZAnalyticsGraph.activityLifeCycle else null

    override val moduleFragmentLifeCycle: FragmentLifeCycleListener?
        get() = if (AppticsAnalytics.automaticFragmentTrackingStatus) ZAnalyticsGraph.fragmentLifeCycle else null

    /**
     * Looked up by name through the inherited getPreference on each read.
     */
    override val engagementPreference: SharedPreferences
        get() = getPreference("analytics_settings")

    override val popupTheme: Int
        get() = popupThemeRes

    override val engagementContext: Context
        get() = context

    override fun addEngagementData(engagement: AppticsEngagement) {
        engagementManager.processEngagement(engagement)
    }

    override fun engagementManager(): EngagementManager = engagementManager

    /**
     * Suspends until engagementManager.flush returns.
     */
    override suspend fun engagementFlush() {
        engagementManager.flush()
    }
}

/*
 * Contract for an analytics component that exposes engagement preferences, a popup theme and a
 * context, accepts engagement records, provides an EngagementManager and offers a suspending
 * engagementFlush.
 */
package com.zoho.apptics.analytics

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.EngagementManager

interface AnalyticsModule {
     val engagementPreference: SharedPreferences
     val popupTheme:Int
     val engagementContext:Context
     fun addEngagementData(engagement: AppticsEngagement)
     fun engagementManager(): EngagementManager
     suspend fun engagementFlush()
}

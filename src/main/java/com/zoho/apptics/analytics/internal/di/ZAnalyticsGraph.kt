/*
 * Wires the analytics trackers and lifecycle listeners together as lazily created singletons, so
 * all three listeners and the event tracker share one ScreenTracker, and the API tracker and app
 * listener share one SessionTracker.
 */
package com.zoho.apptics.analytics.internal.di

import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.analytics.internal.AppticsActivityLifeCycle
import com.zoho.apptics.analytics.internal.AppticsAppLifeCycle
import com.zoho.apptics.analytics.internal.AppticsFragmentLifeCycle
import com.zoho.apptics.analytics.internal.api.ApiTracker
import com.zoho.apptics.analytics.internal.event.EventTracker
import com.zoho.apptics.analytics.internal.screen.ScreenTracker
import com.zoho.apptics.analytics.internal.session.SessionTracker

object ZAnalyticsGraph {

    /**
     * Reads AppticsAnalytics.analyticsPref on first access, so that preference must be usable
     * before this or anything built on it is first used.
     */
    val sessionTracker by lazy  {
        SessionTracker(AppticsAnalytics.analyticsPref)
    }

    val screenTracker by lazy {
        ScreenTracker()
    }

    val eventTracker by lazy {
        EventTracker(screenTracker)
    }

    val apiTracker by lazy {
        ApiTracker(sessionTracker)
    }

    val appLifeCycle by lazy {
        AppticsAppLifeCycle(sessionTracker,screenTracker)
    }

    val activityLifeCycle by lazy {
        AppticsActivityLifeCycle(screenTracker)
    }

    val fragmentLifeCycle by lazy {
        AppticsFragmentLifeCycle(screenTracker)
    }
}

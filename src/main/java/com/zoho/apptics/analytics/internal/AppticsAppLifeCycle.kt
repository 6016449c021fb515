/*
 * Turns app-wide foreground and background transitions into session boundaries: going to the
 * foreground starts a session, and going to the background ends it and closes any screens the
 * ScreenTracker still holds as foreground.
 */
package com.zoho.apptics.analytics.internal

import com.zoho.apptics.analytics.internal.screen.ScreenTracker
import com.zoho.apptics.analytics.internal.session.SessionTracker
import com.zoho.apptics.core.lifecycle.AppLifeCycleEvents
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener

class AppticsAppLifeCycle(
    private val sessionTracker: SessionTracker,
    private val screenTracker: ScreenTracker
) : AppLifeCycleListener {
    override fun onLifeCycleEvent(event: AppLifeCycleEvents) {
        when (event) {
            AppLifeCycleEvents.ON_START -> {
                sessionTracker.startSession()
            }
            AppLifeCycleEvents.ON_STOP -> {
                sessionTracker.endSession()
                screenTracker.endForegroundScreens()
            }
            else -> {}
        }
    }
}

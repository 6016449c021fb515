/*
 * Reacts to an app crash with suspendable cleanup in a fixed order: it dispatches the stop
 * lifecycle event, cancels the debug sync timer, and then processes engagements still held in
 * memory.
 */
package com.zoho.apptics.core

import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.exceptions.AppticsCrashCallback
import com.zoho.apptics.core.lifecycle.AppLifeCycleEvents
import com.zoho.apptics.core.lifecycle.LifeCycleDispatcher

class CrashListener(private val engagementManager : EngagementManager, private val lifeCycleDispatcher: LifeCycleDispatcher,
                    private val debugViewImpl: DebugView) : AppticsCrashCallback {

    override suspend fun onAppCrash(thread: Thread, throwable: Throwable) {
        lifeCycleDispatcher.dispatchAppLifeCycleEvent(AppLifeCycleEvents.ON_STOP)
        debugViewImpl.cancelTimer()
        engagementManager.processInMemEngagements()
    }
}

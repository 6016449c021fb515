/*
 * Flushes Apptics data every 15 seconds on a background coroutine while debug view is enabled.
 * launchSyncTimer starts the loop and cancelTimer stops it, and the job between them is the only
 * shared state.
 */
package com.zoho.apptics.core

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.common.Apptics
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DebugViewImpl: DebugView {
    private var timerJob:Job? = null

    /**
     * This is a cold flow, so each collector gets its own timer. The first tick comes after 15
     * seconds rather than immediately, and ticks end once the collecting coroutine is cancelled.
     */
    private val timerFlow: Flow<Unit> = flow {
        delay(15.seconds)
        while (currentCoroutineContext().isActive) {
            emit(Unit)
            delay(15.seconds)
        }
    }

    override fun launchSyncTimer() {
        if(AppticsModule.isDebugViewEnabled) {
            // The scope has no owner, so the job runs until cancelTimer. The enable flag is read
            // only here, so changing it later does not stop a running timer.
            timerJob = CoroutineScope(Dispatchers.IO).launch {
                DebugLogger.debug("Apptics DebugView enabled")
                // collectLatest cancels a still-running flush block at its next suspension point
                // when a new tick arrives.
                timerFlow.collectLatest {
                    DebugLogger.debug("Apptics DebugView Sync started")
                    Apptics.flush()
                }
            }
        } else {
            DebugLogger.debug("Apptics DebugView not enabled.")
        }
    }

    override fun cancelTimer() {
        DebugLogger.debug("Apptics DebugView Sync cancelled")
        // The safe call and the reset to null let cancelTimer run before any launch or twice in a
        // row without effect.
        timerJob?.cancel()
        timerJob = null
    }
}

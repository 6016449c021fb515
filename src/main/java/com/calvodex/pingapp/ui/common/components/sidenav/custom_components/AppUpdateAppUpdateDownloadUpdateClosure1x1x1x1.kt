/*
 * Suspending callback that waits 150 milliseconds, then runs the stored restart callback.
 */
package com.calvodex.pingapp.ui.common.components.sidenav.custom_components

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits briefly, then runs the restart callback.
 */
internal class AppUpdateAppUpdateDownloadUpdateClosure1x1x1x1(
    private val restart2Update: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This delay suspends rather than blocks, and cancelling the coroutine here skips the
        // restart.
        delay(150)
        restart2Update()
    }
}

/*
 * Hook that is awaited as a suspend call when an uncaught exception reaches the handler.
 */
package com.zoho.apptics.core.exceptions

interface AppticsCrashCallback {
    suspend fun onAppCrash(thread: Thread, throwable: Throwable)
}

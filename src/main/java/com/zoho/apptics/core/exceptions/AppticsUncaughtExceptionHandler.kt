/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed. On a
 * crash it runs every registered callback in order under a mutex, ignoring any error a callback
 * throws. It then passes the crash to the handler it replaced. If there is no such handler, or it
 * is another instance of this class, it kills the process instead.
 */
package com.zoho.apptics.core.exceptions

import android.os.Process
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class AppticsUncaughtExceptionHandler(
    private val systemExceptionHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    private val crashCallbacks = arrayListOf<AppticsCrashCallback>()
    private val mutex = Mutex()

    fun addCrashListener(listener: AppticsCrashCallback) {
        crashCallbacks.add(listener)
    }

    fun removeCrashListener(listener: AppticsCrashCallback) {
        crashCallbacks.remove(listener)
    }

    override fun uncaughtException(thread: Thread, error: Throwable) {
        // runBlocking holds the crashing thread until every suspend callback finishes, so the
        // crash is recorded before the process ends.
        runBlocking {
            mutex.withLock {
                for (callback in crashCallbacks) {
                    try {
                        callback.onAppCrash(thread, error)
                    } catch (ignored: Throwable) {
                    }
                }
                // Hand over to the previous handler, or kill the process if there is none to delegate to.
                if (systemExceptionHandler != null && systemExceptionHandler !is AppticsUncaughtExceptionHandler) {
                    systemExceptionHandler.uncaughtException(thread, error)
                }else {
                    Process.killProcess(Process.myPid())
                }
            }
        }
    }
}

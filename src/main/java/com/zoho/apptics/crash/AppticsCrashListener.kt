/*
 * Handles an app crash on the IO dispatcher. It skips React Native JavaScript exceptions, turns
 * the throwable into a crash JSON through StackTrace, records it with the tracker's delivery
 * settings, and then schedules a data sync.
 */
package com.zoho.apptics.crash

import android.content.Context
import com.zoho.apptics.core.exceptions.AppticsCrashCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppticsCrashListener (private val context: Context) : AppticsCrashCallback {

    override suspend fun onAppCrash(thread: Thread, throwable: Throwable) {
        withContext(Dispatchers.IO) {
            try {
                // React Native JavascriptExceptions are not recorded as crashes here.
                try{
                    // The class is looked up by name so this check works without React Native
                    // present; when the class is absent, the lookup's ClassNotFoundException is
                    // ignored.
                    if (Class.forName("com.facebook.react.common.JavascriptException").isInstance(throwable)) {
                        return@withContext
                    }
                }catch (e : ClassNotFoundException){
                    //NO_OP. This class is only present in React Native builds
                }

                val message = StackTrace.buildException(throwable)
                AppticsCrashTracker.exceptionController.recordCrash(
                    message,
                    false,
                    attemptDelivery = AppticsCrashTracker.attemptInstantSync,
                    isTimedDelivery = AppticsCrashGraph.isLaunching
                )
            } catch(e: Exception) {
                // If building or recording the crash throws, no sync is scheduled.
                return@withContext
            }

            // Sync the recorded crash right away.
            try {
                // Exceptions from scheduling are swallowed so they do not escape the crash
                // callback.
                AppticsCrashTracker.scheduleDataSyncJob()
            } catch (e: Exception){
                //NO_OP
            }
        }
    }
}

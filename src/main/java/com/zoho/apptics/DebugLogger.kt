/*
 * Logging facade that writes to Android Log under one fixed tag only while
 * AppticsModule.showLogState is true; otherwise every call does nothing.
 */
package com.zoho.apptics

import android.util.Log
import com.zoho.apptics.core.AppticsModule

object DebugLogger {
    private const val TAG = "Apptics Debug"
    fun debug(message: String?, throwable: Throwable? = null) {
        if (AppticsModule.showLogState) {
            Log.d(TAG, message, throwable)
        }
    }

    fun error(message: String, throwable: Throwable? = null) {
        if (AppticsModule.showLogState) {
            Log.e(TAG, message, throwable)
        }
    }

    /**
     * Unlike debug and error, this level takes no throwable.
     */
    fun info(message: String) {
        if (AppticsModule.showLogState) {
            Log.i(TAG, message)
        }
    }

}

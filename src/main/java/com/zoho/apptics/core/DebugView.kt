/*
 * Declares how a periodic debug sync timer is started and cancelled.
 */
package com.zoho.apptics.core

interface DebugView {
    fun launchSyncTimer()
    fun cancelTimer()
}

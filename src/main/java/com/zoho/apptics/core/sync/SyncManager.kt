/*
 * Contract for a single sync pass that reports a Boolean outcome.
 */
package com.zoho.apptics.core.sync

interface SyncManager {
    suspend fun doSync(): Boolean
}

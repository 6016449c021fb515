package com.zoho.apptics.core.sync

internal interface SyncManager {
    suspend fun doSync(): Boolean
}

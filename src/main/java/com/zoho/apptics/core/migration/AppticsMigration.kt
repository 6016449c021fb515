/*
 * Suspend contract for reading legacy ids and tracking state, then deleting them.
 */
package com.zoho.apptics.core.migration

interface AppticsMigration {
    suspend fun getCurrentUuidVsDeviceIdPair(): Pair<String, String>?
    suspend fun getUserIdAndTrackingState(): Triple<String?, String?, Int>?
    suspend fun delete()
}

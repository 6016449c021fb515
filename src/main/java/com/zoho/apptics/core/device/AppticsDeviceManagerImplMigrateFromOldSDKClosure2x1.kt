/*
 * Holds a migrated device state and, on invocation with an AppticsDB, inserts it through deviceDao
 * and returns that insert's Long result.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

internal class AppticsDeviceManagerImplMigrateFromOldSDKClosure2x1(
    private val migratedDeviceState: AppticsDeviceInfo
) : suspend (AppticsDB) -> Long {
    override suspend fun invoke(db: AppticsDB): Long {
        return db.deviceDao.insert(migratedDeviceState)
    }
}

/*
 * Captures a device info and, given an AppticsDB, updates its stored record through deviceDao;
 * nothing is returned.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

internal class AppticsDeviceManagerImplSyncDeviceClosure2x1(
    private val deviceInfo: AppticsDeviceInfo
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.deviceDao.update(deviceInfo)
    }
}

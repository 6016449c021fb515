/*
 * Applies deviceDao.update to the captured device info whenever it is invoked with an AppticsDB,
 * returning Unit.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

internal class AppticsDeviceManagerImplSyncDeviceClosure2x3(
    private val deviceInfo: AppticsDeviceInfo
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.deviceDao.update(deviceInfo)
    }
}

/*
 * Performs the same device update as the other sync wrappers: the captured device info is passed
 * to deviceDao.update on invocation.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

internal class AppticsDeviceManagerImplSyncDeviceClosure2x2(
    private val deviceInfo: AppticsDeviceInfo
) : suspend (AppticsDB) -> Unit {
    override suspend fun invoke(db: AppticsDB) {
        db.deviceDao.update(deviceInfo)
    }
}

/*
 * Given an AppticsDB, returns deviceDao.getCurrentDeviceInfo() as it stands; the result is
 * nullable, so callers must handle a missing device.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

internal class AppticsDeviceManagerImplGetCurrentDeviceInfoWithoutLockClosure2 : suspend (AppticsDB) -> AppticsDeviceInfo? {
    override suspend fun invoke(db: AppticsDB): AppticsDeviceInfo? {
        return db.deviceDao.getCurrentDeviceInfo()
    }
}

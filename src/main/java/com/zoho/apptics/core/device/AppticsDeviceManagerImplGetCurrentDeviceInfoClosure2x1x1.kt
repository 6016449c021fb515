/*
 * Wraps a device lookup as a suspend function of AppticsDB that returns deviceDao's current device
 * info, or null.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

internal class AppticsDeviceManagerImplGetCurrentDeviceInfoClosure2x1x1 : suspend (AppticsDB) -> AppticsDeviceInfo? {
    override suspend fun invoke(db: AppticsDB): AppticsDeviceInfo? {
        return db.deviceDao.getCurrentDeviceInfo()
    }
}

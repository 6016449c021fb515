/*
 * Captures one AppticsDeviceInfo, and when invoked with an AppticsDB inserts it through deviceDao,
 * passing back the DAO's Long result unchanged.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

internal class AppticsDeviceManagerImplInsertDInfoClosure2x1(
    private val deviceInfoAtCurrentState: AppticsDeviceInfo
) : suspend (AppticsDB) -> Long {
    override suspend fun invoke(db: AppticsDB): Long =
        db.deviceDao.insert(deviceInfoAtCurrentState)
}

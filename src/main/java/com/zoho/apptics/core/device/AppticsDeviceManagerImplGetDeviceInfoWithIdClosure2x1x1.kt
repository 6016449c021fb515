/*
 * Binds a row id at construction; invoking it with an AppticsDB fetches the device row with that
 * id, or null if none comes back.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

internal class AppticsDeviceManagerImplGetDeviceInfoWithIdClosure2x1x1(
    private val id: Int
) : suspend (AppticsDB) -> AppticsDeviceInfo? {
    override suspend fun invoke(db: AppticsDB): AppticsDeviceInfo? {
        return db.deviceDao.getDeviceInfoWithRowId(id)
    }
}

/*
 * Lookup callback that, given the database, fetches the nullable JWT info keyed by the captured
 * device id.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.AppticsDB

internal class AppticsJwtManagerImplGetJWTforDeviceIdClosure2(
    private val deviceId: String
) : suspend (AppticsDB) -> AppticsJwtInfo? {

    override suspend fun invoke(db: AppticsDB): AppticsJwtInfo? = db.jwtDao.getJwtInfo(deviceId)
}

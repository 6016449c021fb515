/*
 * Captures a device id; invoking it with the database returns that id's JWT info from jwtDao, or
 * null.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.AppticsDB

internal class AppticsJwtManagerImplGetBearerTokenJwtInfoClosure2x1x1(
    private val deviceId: String
) : suspend (AppticsDB) -> AppticsJwtInfo? {

    override suspend fun invoke(db: AppticsDB): AppticsJwtInfo? = db.jwtDao.getJwtInfo(deviceId)
}

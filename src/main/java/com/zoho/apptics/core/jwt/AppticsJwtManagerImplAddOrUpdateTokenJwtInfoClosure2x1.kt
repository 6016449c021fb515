/*
 * Suspend function object that reads the JWT info stored for a captured device id through jwtDao.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.AppticsDB

internal class AppticsJwtManagerImplAddOrUpdateTokenJwtInfoClosure2x1(
    private val mappedDeviceId: String
) : suspend (AppticsDB) -> AppticsJwtInfo? {

    override suspend fun invoke(db: AppticsDB): AppticsJwtInfo? = db.jwtDao.getJwtInfo(mappedDeviceId)
}

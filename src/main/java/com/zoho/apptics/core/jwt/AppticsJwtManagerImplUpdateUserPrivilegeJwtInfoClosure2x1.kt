/*
 * Captures a device id and, when run against the database, returns the nullable JWT info jwtDao
 * holds for it.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.AppticsDB

internal class AppticsJwtManagerImplUpdateUserPrivilegeJwtInfoClosure2x1(
    private val appticsDeviceId: String
) : suspend (AppticsDB) -> AppticsJwtInfo? {

    override suspend fun invoke(db: AppticsDB): AppticsJwtInfo? = db.jwtDao.getJwtInfo(appticsDeviceId)
}

/*
 * Write callback that, given the database, passes the captured JWT info to jwtDao.update and
 * returns nothing.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.AppticsDB

internal class AppticsJwtManagerImplUpdateUserPrivilegeClosure2x1(
    private val jwtInfo: AppticsJwtInfo
) : suspend (AppticsDB) -> Unit {

    override suspend fun invoke(db: AppticsDB) {
        db.jwtDao.update(jwtInfo)
    }
}

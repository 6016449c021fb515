/*
 * Wraps the non fatal DAO's group query as a suspend function of the database and returns the
 * groups it lists.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

internal class ExceptionManagerImplSyncNonFatalByBatchesNonFatalGroupsClosure : suspend (AppticsDB) -> List<ExceptionGroups> {

    override suspend fun invoke(db: AppticsDB): List<ExceptionGroups> {
        return db.nonFatalDao.getNonFatalGroups()
    }
}

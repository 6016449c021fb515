/*
 * Suspend callback returning how many engagement rows the database currently holds.
 */
package com.zoho.apptics.core.engage

import com.zoho.apptics.core.AppticsDB

internal class AppticsEngagementManagerImplIsEngagementDataAvailableClosure2 : suspend (AppticsDB) -> Int {

    override suspend fun invoke(db: AppticsDB) = db.engagementDao.count()
}

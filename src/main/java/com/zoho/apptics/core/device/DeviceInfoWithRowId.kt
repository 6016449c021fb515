/*
 * Fetches the device record with the given row id through the device DAO, returning null when no
 * row matches.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.AppticsDB

internal suspend fun deviceInfoWithRowId(
    db: AppticsDB,
    deviceRowId: Int
): AppticsDeviceInfo? = db.getDeviceDao().getDeviceInfoWithRowId(deviceRowId)

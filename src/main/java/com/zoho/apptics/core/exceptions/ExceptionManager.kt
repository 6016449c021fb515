/*
 * Contract for recording crashes and non-fatals and syncing them. Every function except
 * addNonFatal suspends, so those must be called from a coroutine.
 */
package com.zoho.apptics.core.exceptions

import org.json.JSONObject

interface ExceptionManager {

    var isLastCrashTracked: Boolean
    var lastCrashInfo: String?

    suspend fun isExceptionDataAvailable() : Boolean

    fun addNonFatal(statJson: JSONObject)

    suspend fun recordCrash(
        statJson: JSONObject,
        forceAnonymous: Boolean,
        attemptDelivery: Boolean,
        isTimedDelivery: Boolean
    )

    suspend fun syncCrash()

    suspend fun syncNonFatal()
}

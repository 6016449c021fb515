/*
 * Contract for executing an AppticsRequest and suspending until its AppticsResponse arrives.
 */
package com.zoho.apptics.core.network

interface AppticsNetwork{

    suspend fun callWith(
        withAggressiveTimeout: Boolean = false,
        appticsRequest: AppticsRequest
    ): AppticsResponse
}

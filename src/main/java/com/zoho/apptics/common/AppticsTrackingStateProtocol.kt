package com.zoho.apptics.common

/**
 * Specifies tracking options for the module
 *
 */

interface AppticsTrackingStateProtocol {
    /**
     * Returns the module's tracking option as an integer.
     */
    fun getState() : Int
}

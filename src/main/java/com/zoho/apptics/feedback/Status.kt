/*
 * Five internal states named INTITAL, SUCCESS, FAILURE, DELETE and RETRY.
 */
package com.zoho.apptics.feedback

internal enum class Status {
    INTITAL, SUCCESS, FAILURE, DELETE, RETRY
}

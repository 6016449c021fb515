package com.zoho.apptics.core

/**
 * The values of AppticsModule.networkStatus: -1 offline, 0 connected.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FUNCTION)
annotation class NetworkStatus

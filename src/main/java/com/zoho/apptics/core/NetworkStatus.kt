package com.zoho.apptics.core

/**
 * The values of AppticsModule.networkStatus: -1 offline, 0 wifi, 1 mobile.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FUNCTION)
annotation class NetworkStatus

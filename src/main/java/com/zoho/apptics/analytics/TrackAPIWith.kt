/*
 * Tags a function with a numeric API id that can be read at runtime.
 */
package com.zoho.apptics.analytics

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class TrackAPIWith(
    val apiId: Long
)

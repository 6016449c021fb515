/*
 * Arrow head and tail angles in degrees, with a conversion factor to radians.
 */
package com.zoho.apptics.feedback.annotation

internal const val SMALL_HEAD_ANGLE = 20.0
internal const val BIG_HEAD_ANGLE = 30.0
internal const val SMALL_TAIL_ANGLE = 4.0
internal const val BIG_TAIL_ANGLE = 8.0
/**
 * For example, 30.0 times this factor gives about 0.5236 radians.
 */
internal const val DEG_TO_RAD_FACTOR = Math.PI / 180.0

/*
 * Integer codes for the annotation tools: arrow, blur, scribble and rectangle.
 */
package com.zoho.apptics.feedback.annotation

internal const val DRAW_ARROW = 0
internal const val DRAW_BLUR = 1
internal const val DRAW_SCRIBBLE = 2
internal const val DRAW_RECTANGLE = 3

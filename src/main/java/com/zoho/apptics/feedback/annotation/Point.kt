package com.zoho.apptics.feedback.annotation

/**
 * A touch position on the annotation view; arrows and rectangles keep two, the second following
 * the finger.
 */
internal class Point(var x: Float, var y: Float)

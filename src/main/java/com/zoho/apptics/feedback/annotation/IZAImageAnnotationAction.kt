/*
 * Produces a blurred bitmap; the factory can swap in a fake implementation.
 */
package com.zoho.apptics.feedback.annotation

import android.content.Context
import android.graphics.Bitmap

internal interface IZAImageAnnotationAction {
    fun blurRenderScript(context: Context, image: Bitmap?): Bitmap
}

/*
 * Holds one feedback attachment: its URIs, display name, changeable size text and thumbnail
 * bitmap.
 */
package com.zoho.apptics.feedback.data

import android.graphics.Bitmap
import android.net.Uri

internal data class IZAFeedbackAttachment(
    val uri: Uri,
    val name: String,
    var size: String,
    var thumbnail: Bitmap,
    val originalUri: Uri
)

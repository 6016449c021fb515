package com.calvodex.pingapp.ui.common.components

import androidx.compose.ui.text.TextLayoutResult

/**
 * A shared no-op text layout callback for text layout events, so callers can pass one stable
 * instance instead of a new lambda.
 */
internal object KeyValuePairExpandableTextViewClosure: (TextLayoutResult) -> Unit {
    override fun invoke(layoutResult: TextLayoutResult) {
        // The layout result is not used.
    }
}

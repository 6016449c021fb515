/*
 * Builds a composable placeholder that shows the given text on one line, truncating overflow with
 * an ellipsis.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal fun AutoCompleteTextFieldAutoCompleteFormInputFieldClosure1x2(
    placeholder: String
): @Composable () -> Unit = {
        Text(placeholder, overflow = TextOverflow.Ellipsis, maxLines = 1)
}

/*
 * Builds composable content that shows a clear icon only while the text is non-empty, handing
 * size, enabled flag, onTextCleared and tint to TrailingClearIcon.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvodex.pingapp.R

internal fun AutoCompleteTextFieldAutoCompleteFormInputFieldClosure1x3(
    value: TextFieldValue,
    clearIconSize: Dp,
    enabled: Boolean,
    onTextCleared: () -> Unit
): @Composable () -> Unit = {
        if (value.text.isNotEmpty()) {
            val modifier = Modifier.padding(horizontal = 5.dp)
            // Enabled picks the tertiary text color, otherwise the disabled text color, both read
            // from resources on each composition.
            val clearIconColor: Color =
                if (enabled) colorResource(id = R.color.text_tertiary) else colorResource(id = R.color.text_disabled)
            TrailingClearIcon(modifier, clearIconSize, enabled, onTextCleared, clearIconColor)
        }
}

package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow

// Decoration of the compact field: the placeholder shows under the cursor while the field is empty.
internal fun AutoCompleteTextFieldAutoCompleteTextFieldClosure2x1x2(
    value: TextFieldValue,
    colors: TextFieldColors,
    placeholder: String,
    textStyle: TextStyle,
): @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
    Box {
        if (value.text.isEmpty()) {
            Text(
                placeholder,
                style = textStyle.copy(color = colors.focusedPlaceholderColor),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        innerTextField()
    }
}

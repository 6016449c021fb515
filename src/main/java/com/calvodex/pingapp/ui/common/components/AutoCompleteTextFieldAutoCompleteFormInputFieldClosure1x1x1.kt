/*
 * Adapter that passes each TextFieldValue it receives, with its text, selection and composition,
 * unchanged to setValue.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.ui.text.input.TextFieldValue

internal class AutoCompleteTextFieldAutoCompleteFormInputFieldClosure1x1x1(
    private val setValue: (TextFieldValue) -> Unit
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        setValue.invoke(it)
    }
}

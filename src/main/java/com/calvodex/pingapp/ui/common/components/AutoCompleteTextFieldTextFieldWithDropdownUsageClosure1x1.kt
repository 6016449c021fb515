package com.calvodex.pingapp.ui.common.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

// The sample's callbacks: typing updates the text and opens the dropdown; the rest do nothing.
internal class AutoCompleteTextFieldTextFieldWithDropdownUsageClosure1x1x1x1(
    private val dropDownExpanded: MutableState<Boolean>,
    private val textFieldValue: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        textFieldValue.value = it
        dropDownExpanded.value = true
    }
}

internal object AutoCompleteTextFieldTextFieldWithDropdownUsageClosure1x1x2 : (String) -> Unit {
    override fun invoke(it: String) {}
}

internal object AutoCompleteTextFieldTextFieldWithDropdownUsageClosure1x1x3 : () -> Unit {
    override fun invoke() {}
}

internal class AutoCompleteTextFieldTextFieldWithDropdownUsageClosure1x1x4x1(
    private val dropDownExpanded: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        dropDownExpanded.value = it
    }
}

internal object AutoCompleteTextFieldTextFieldWithDropdownUsageClosure1x1x5 : () -> Unit {
    override fun invoke() {}
}

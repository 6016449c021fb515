/*
 * Forwards each focus change to the dropdown callback as a boolean: true while focused, false once
 * focus is lost.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.ui.focus.FocusState

internal class AutoCompleteTextFieldAutoCompleteClosureClosure4x1x1(
    private val suggestionsDropdownCallback: (Boolean) -> Unit
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        suggestionsDropdownCallback.invoke(focusState.isFocused)
    }
}

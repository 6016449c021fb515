/*
 * A no-argument callback that always reports false to the suggestions dropdown callback.
 */
package com.calvodex.pingapp.ui.common.components

internal class AutoCompleteTextFieldAutoCompleteClosureClosure4x2x1(
    private val suggestionsDropdownCallback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        suggestionsDropdownCallback.invoke(false)
    }
}

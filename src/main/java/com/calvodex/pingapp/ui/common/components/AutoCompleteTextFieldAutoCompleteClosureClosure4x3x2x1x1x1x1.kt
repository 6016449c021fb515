/*
 * Binds one option to a no-argument callback that reports that option's key to
 * onSuggestionClicked.
 */
package com.calvodex.pingapp.ui.common.components

internal class AutoCompleteTextFieldAutoCompleteClosureClosure4x3x2x1x1x1x1(
    private val onSuggestionClicked: (String) -> Unit,
    private val option: AutoCompleteTextFieldOptions
) : () -> Unit {
    override fun invoke() {
        onSuggestionClicked.invoke(option.key)
    }
}

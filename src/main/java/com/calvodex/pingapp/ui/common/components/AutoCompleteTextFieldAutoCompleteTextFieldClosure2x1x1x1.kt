/*
 * Keyboard action handler that ignores its scope and calls onSubmit each time the action fires.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.text.KeyboardActionScope

internal class AutoCompleteTextFieldAutoCompleteTextFieldClosure2x1x1x1(
    private val onSubmit: () -> Unit
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        onSubmit.invoke()
    }
}

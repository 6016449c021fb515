/*
 * A singleton focus callback that ignores every focus change it receives.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.ui.focus.FocusState

internal object AutoCompleteTextFieldAutoCompleteTextFieldClosure : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        // Do nothing
    }
}

/*
 * Text-change callback that stores each edited TextFieldValue in the view's shared textFieldValue
 * state.
 */
package com.calvodex.pingapp.views

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x1(
    private val view: TitleBarHostEntryView,
    private val dropDownExpanded: MutableState<Boolean>
) :
    Function1<TextFieldValue, Unit> {
    override fun invoke(it: TextFieldValue) {
        view.textFieldValue.value = it
        // Reopening the dropdown on every keystroke keeps the suggestion menu visible while
        // typing.
        dropDownExpanded.value = true
    }

}

/*
 * Selection callback that makes the chosen string the view's currentValue and closes the dropdown,
 * ending the suggestion step.
 */
package com.calvodex.pingapp.views

import androidx.compose.runtime.MutableState

internal class TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x2(
    private val view: TitleBarHostEntryView,
    private val dropDownExpanded: MutableState<Boolean>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        view.currentValue = value
        dropDownExpanded.value = false
    }

}

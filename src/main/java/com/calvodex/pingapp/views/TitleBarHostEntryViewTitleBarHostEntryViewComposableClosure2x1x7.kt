/*
 * Action-button callback whose effect depends on buttonState: true closes the dropdown and submits
 * currentValue, false calls onStop instead.
 */
package com.calvodex.pingapp.views

import androidx.compose.runtime.MutableState

internal class TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x7(
    private val view: TitleBarHostEntryView,
    private val dropDownExpanded: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // buttonState is read at click time, so one button switches between submit and stop.
        if (view.buttonState.value) {
            dropDownExpanded.value = false
            view.onSubmit.invoke(view.currentValue)
        } else {
            view.onStop.invoke()
        }
    }

}

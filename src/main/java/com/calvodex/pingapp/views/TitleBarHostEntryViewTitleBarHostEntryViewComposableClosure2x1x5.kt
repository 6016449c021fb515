/*
 * Submit callback that closes the dropdown first, then passes the view's currentValue to onSubmit,
 * so the menu is hidden before submission runs.
 */
package com.calvodex.pingapp.views

import androidx.compose.runtime.MutableState

internal class TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x5(
    private val view: TitleBarHostEntryView,
    private val dropDownExpanded: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        dropDownExpanded.value = false
        view.onSubmit.invoke(view.currentValue)
    }

}

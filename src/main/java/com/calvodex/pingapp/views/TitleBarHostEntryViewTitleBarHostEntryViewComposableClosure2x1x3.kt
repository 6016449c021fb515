/*
 * No-argument callback that resets currentValue to an empty string and opens the dropdown, so
 * suggestions show for the emptied field.
 */
package com.calvodex.pingapp.views

import androidx.compose.runtime.MutableState

internal class TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x3(
    private val view: TitleBarHostEntryView,
    private val dropDownExpanded: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        view.currentValue = ""
        dropDownExpanded.value = true

    }

}

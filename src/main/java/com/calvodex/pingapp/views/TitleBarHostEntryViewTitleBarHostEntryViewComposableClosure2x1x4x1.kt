/*
 * Writes the requested expanded flag straight into the shared dropdown state, so the menu can open
 * or close itself.
 */
package com.calvodex.pingapp.views

import androidx.compose.runtime.MutableState

internal class TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x4x1(
    private val dropDownExpanded: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        dropDownExpanded.value = value

    }

}

/*
 * Sets the shared dialog flag to true when invoked, which shows category selection.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.runtime.MutableState

internal class ListSearchBarListSearchBarClosure7x2x1(private val showCategorySelectionDialog: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showCategorySelectionDialog.value = true
    }
}

package com.calvodex.pingapp.ui.common.components

import androidx.compose.runtime.MutableState

// Clears the search; when submitting on done, listeners are only told if a search was active.
internal class ListSearchBarListSearchBarClosure3x2x1(
    private val submitOnDone: Boolean,
    private val query: MutableState<String>,
    private val searchQuery: String?,
    private val onValueChange: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (submitOnDone) {
            query.value = ""
            // A null searchQuery counts as empty, so clearing an already empty search never fires
            // onValueChange.
            if ((searchQuery ?: "").isNotEmpty()) {
                onValueChange(null)
            }
        } else {
            // Without submitOnDone, listeners are always told, even when nothing was searched.
            onValueChange(null)
        }
    }
}

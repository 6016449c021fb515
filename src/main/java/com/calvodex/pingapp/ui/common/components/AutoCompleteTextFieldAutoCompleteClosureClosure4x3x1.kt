/*
 * When invoked, launches a coroutine in the given scope that scrolls back to position zero; invoke
 * returns before the scroll finishes.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AutoCompleteTextFieldAutoCompleteClosureClosure4x3x1(
    private val coroutineScope: CoroutineScope,
    private val scrollState: ScrollState
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { scrollState.scrollTo(0) }
    }
}

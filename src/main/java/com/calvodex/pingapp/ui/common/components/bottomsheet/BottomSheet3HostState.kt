/*
 * Launches SheetState show and hide in the given scope so plain callbacks can drive the sheet. Two
 * observable flags sit alongside.
 */
package com.calvodex.pingapp.ui.common.components.bottomsheet

import androidx.compose.material3.SheetState
import androidx.compose.runtime.mutableStateOf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BottomSheet3HostState(
    private val scope: CoroutineScope
) {
    /**
     * Assign this before show() or hide() runs, or the launched coroutine throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sheetState: SheetState

    var allowHiding = mutableStateOf(true)
    var isBackPressBlocked = mutableStateOf(false)

    fun show(): Job = scope.launch {
        sheetState.show()
    }

    fun hide() = scope.launch {
        // The flags are reset before hiding, so the next opening starts with hiding allowed and
        // back presses unblocked.
        resetState()
        sheetState.hide()
    }

    fun resetState() {
        isBackPressBlocked.value = false
        allowHiding.value = true
    }
}

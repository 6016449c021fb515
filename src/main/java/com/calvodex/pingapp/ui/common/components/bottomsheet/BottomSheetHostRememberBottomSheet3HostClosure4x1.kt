package com.calvodex.pingapp.ui.common.components.bottomsheet

import androidx.compose.runtime.MutableState

// Hides the sheet unless back presses are currently blocked.
internal class BottomSheetHostRememberBottomSheet3HostClosure4x1(
    private val hostState: BottomSheet3HostState,
    private val isBackPressBlocked: MutableState<Boolean>
) : () -> Unit {
    /**
     * Reads the flag at call time, so blocking after creation still suppresses dismissal; blocked
     * presses are ignored.
     */
    override fun invoke() {
        if (!isBackPressBlocked.value) {
            hostState.hide()
        }
    }
}

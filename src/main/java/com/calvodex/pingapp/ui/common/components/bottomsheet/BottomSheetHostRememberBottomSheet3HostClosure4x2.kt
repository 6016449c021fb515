package com.calvodex.pingapp.ui.common.components.bottomsheet

import androidx.compose.runtime.Composable

// Renders the sheet content with the host state.
internal class BottomSheetHostRememberBottomSheet3HostClosure4x2(
    private val content: @Composable (BottomSheet3HostState) -> Unit,
    private val hostState: BottomSheet3HostState
) : @Composable () -> Unit {
    /**
     * Passes the host state so content can block back presses or hide the sheet itself.
     */
    @Composable
    override fun invoke() {
        content(hostState)
    }
}

package com.calvodex.pingapp.ui.common.components.bottomsheet

import androidx.compose.runtime.Composable

// Renders the sheet content with the host state.
/**
 * Passes the host state so content can block back presses or hide the sheet itself.
 */
internal fun BottomSheetHostRememberBottomSheet3HostClosure4x2(
    content: @Composable (BottomSheet3HostState) -> Unit,
    hostState: BottomSheet3HostState
): @Composable () -> Unit = {
        content(hostState)
}

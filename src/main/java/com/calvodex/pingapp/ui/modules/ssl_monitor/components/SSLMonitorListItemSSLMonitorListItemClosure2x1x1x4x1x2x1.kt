package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.runtime.MutableState

// Runs the selected action and collapses the actions menu
internal class SSLMonitorListItemSSLMonitorListItemClosure2x1x1x4x1x2x1(
    private val onActionClicked: (Int) -> Unit,
    private val id: Int,
    private val actionsExpanded: MutableState<Boolean>
) : () -> Unit {
    /**
     * The callback runs before the menu collapses, so it receives the id while the menu is still
     * open.
     */
    override fun invoke() {
        onActionClicked(id)
        actionsExpanded.value = false
    }
}

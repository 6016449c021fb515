package com.calvodex.pingapp.ui.common.components

// No-op action used by OverlayDialog.
internal object DialogsOverlayDialogClosure : () -> Unit {
    /**
     * This does nothing, so invoking it has no effect.
     */
    override fun invoke() {}
}

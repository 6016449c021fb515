/*
 * Receives the active flag and ignores it; invoking changes no state.
 */
package com.calvodex.pingapp.ui.common.components

internal object ListSearchBarMaterialSearchBarClosure2 : (Boolean) -> Unit {
    override fun invoke(active: Boolean) {
    }
}

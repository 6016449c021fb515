/*
 * Semantics block that leaves the receiver it is given without added properties.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object ListSearchBarSearchBarTextFieldClosure2 : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
    }
}

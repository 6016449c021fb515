/*
 * No-argument callback that clears the current focus and then opens the shared IPV4 input sheet
 * for SUBNET_MASK through inputBarShowBottomSheet.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.calvodex.pingapp.ui.common.components.bottomsheet.BottomSheet3HostState

internal class IPV4InputSectionInputBarClosure1x2x2x1(
    private val focusManager: FocusManager,
    private val commonIPV4InputSheet: BottomSheet3HostState,
    private val selectedInputBottomSheet: MutableState<IPV4InputSheets?>
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        // This call comes after clearFocus, so no input field still holds focus when the
        // SUBNET_MASK sheet is requested.
        inputBarShowBottomSheet(
            commonIPV4InputSheet,
            selectedInputBottomSheet,
            IPV4InputSheets.SUBNET_MASK
        )
    }
}

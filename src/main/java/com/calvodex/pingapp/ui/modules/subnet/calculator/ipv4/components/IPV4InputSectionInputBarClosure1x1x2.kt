/*
 * No-argument callback that opens the shared IPV4 input sheet through inputBarShowBottomSheet,
 * always asking for the NETWORK_BLOCK_BITS sheet.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import androidx.compose.runtime.MutableState

import com.calvodex.pingapp.ui.common.components.bottomsheet.BottomSheet3HostState

internal class IPV4InputSectionInputBarClosure1x1x2(
    private val commonIPV4InputSheet: BottomSheet3HostState,
    private val selectedInputBottomSheet: MutableState<IPV4InputSheets?>
) : () -> Unit {
    override fun invoke() {
        // The sheet kind is fixed here, while the host state and the selection state come from the
        // constructor.
        inputBarShowBottomSheet(
            commonIPV4InputSheet,
            selectedInputBottomSheet,
            IPV4InputSheets.NETWORK_BLOCK_BITS
        )
    }
}

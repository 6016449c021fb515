/*
 * No-argument callback that asks the given bottom sheet host state to hide its sheet each time it
 * is called.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.common.components.bottomsheet.BottomSheet3HostState

internal class IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x14(
    private val bottomSheet3HostState: BottomSheet3HostState
) : () -> Unit {
    override fun invoke() {
        bottomSheet3HostState.hide()
    }
}

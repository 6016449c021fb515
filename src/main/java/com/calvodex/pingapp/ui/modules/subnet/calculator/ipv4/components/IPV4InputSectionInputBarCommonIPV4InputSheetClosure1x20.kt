/*
 * Calling this no-argument function hides the captured BottomSheet3HostState. It does nothing else
 * and returns Unit.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.common.components.bottomsheet.BottomSheet3HostState

internal class IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x20(private val bottomSheet3HostState: BottomSheet3HostState) : Function0<Unit> {
  override operator fun invoke() {
    bottomSheet3HostState.hide()
  }
}

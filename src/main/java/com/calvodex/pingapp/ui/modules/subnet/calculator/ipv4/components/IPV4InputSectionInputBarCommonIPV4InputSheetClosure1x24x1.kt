/*
 * A predicate that returns true only when the given integer equals the selectedNetworkBit captured
 * at construction.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

internal class IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x24x1(private val selectedNetworkBit: Int) : Function1<Int, Boolean> {
  override operator fun invoke(networkBit: Int): Boolean = networkBit == selectedNetworkBit
}

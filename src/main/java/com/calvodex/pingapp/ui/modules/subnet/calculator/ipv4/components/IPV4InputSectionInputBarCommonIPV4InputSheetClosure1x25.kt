/*
 * Turns an integer into its decimal string, so 24 becomes "24".
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

internal object IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x25 : Function1<Int, String> {
  override operator fun invoke(networkBit: Int): String = networkBit.toString()
}

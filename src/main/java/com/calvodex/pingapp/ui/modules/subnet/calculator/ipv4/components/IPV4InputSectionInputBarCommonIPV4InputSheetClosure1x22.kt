/*
 * A two-argument predicate that ignores the nullable text and the integer and always returns true.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

internal object IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x22 : Function2<String?, Int, Boolean> {
  override operator fun invoke(text: String?, networkBit: Int): Boolean = true
}

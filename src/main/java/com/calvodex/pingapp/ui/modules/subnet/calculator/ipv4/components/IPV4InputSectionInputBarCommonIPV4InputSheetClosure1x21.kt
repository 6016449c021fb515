/*
 * A predicate over a list of integers that ignores its argument and always returns false.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

internal object IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x21 : Function1<List<Int>, Boolean> {
  override operator fun invoke(it: List<Int>): Boolean = false
}

/*
 * Returns true only while the lazy list's first visible item is index 0, meaning it is scrolled to
 * the top.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import androidx.compose.foundation.lazy.LazyListState

internal class IPV4InputSectionInputBarCommonIPV4InputSheetAllowHidingOfBottomSheetClosure1x2x1(private val lazyListState: LazyListState) : Function0<Boolean> {
  override operator fun invoke(): Boolean = lazyListState.firstVisibleItemIndex == 0
}

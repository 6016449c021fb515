/*
 * Looks up the item at a list index and returns key applied to it.
 */
package com.calvodex.pingapp.ui.common.components

class SingleItemChooserBottomSheetSingleItemChooserBottomSheetInvokeInlinedItemsDefaultClosure3x5x2<K>(
	private val key: (K) -> Any,
	private val items: List<K>,
) : (Int) -> Any {
	override fun invoke(index: Int): Any = key(items[index])
}

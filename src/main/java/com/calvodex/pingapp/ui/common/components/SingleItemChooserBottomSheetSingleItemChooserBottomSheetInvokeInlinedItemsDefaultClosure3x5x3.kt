/*
 * Maps a list index to the content type of that item, which may be null.
 */
package com.calvodex.pingapp.ui.common.components

class SingleItemChooserBottomSheetSingleItemChooserBottomSheetInvokeInlinedItemsDefaultClosure3x5x3<K>(
	private val contentType: (K) -> Any?,
	private val items: List<K>,
) : (Int) -> Any? {
	override fun invoke(index: Int): Any? = contentType(items[index])
}

package com.calvodex.pingapp.ui.common.components

class SingleItemChooserBottomSheetSingleItemChooserBottomSheetInvokeInlinedItemsDefaultClosure3x5x3(
	private val contentType: (Any) -> Any?,
	private val items: List<Any>,
) : (Int) -> Any? {
	/**
	 * Maps a list position to its item's content type; an index outside items throws.
	 */
	override fun invoke(index: Int): Any? = contentType(items[index])
}

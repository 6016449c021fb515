package com.calvodex.pingapp.ui.common.components

/**
 * Ignores its argument, null included, and always returns null for any item.
 */
object SingleItemChooserBottomSheetSingleItemChooserBottomSheetInvokeInlinedItemsDefaultClosure3x5x1 : (Any?) -> Nothing? {
	override fun invoke(item: Any?): Nothing? = null
}

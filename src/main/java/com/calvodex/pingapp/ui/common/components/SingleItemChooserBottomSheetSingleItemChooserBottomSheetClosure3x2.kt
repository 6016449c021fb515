package com.calvodex.pingapp.ui.common.components

/**
 * A single no-argument callback whose invoke returns without doing anything.
 */
internal object SingleItemChooserBottomSheetSingleItemChooserBottomSheetClosure3x2 : () -> Unit {
	override fun invoke() {
	}
}

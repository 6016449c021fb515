/*
 * Returns true only when the list holds seven or more elements.
 */
package com.calvodex.pingapp.ui.common.components

internal object SingleItemChooserBottomSheetSingleItemChooserBottomSheetClosure : (List<Any?>) -> Boolean {
	override fun invoke(it: List<Any?>): Boolean = it.size > 6
}

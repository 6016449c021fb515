package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * Строка списка с радиокнопкой: по нажатию передаёт элемент и текущий поисковый запрос
 * в [onSelected] и закрывает лист.
 */
class SingleItemChooserBottomSheetSingleItemChooserBottomSheetInvokeInlinedItemsDefaultClosure3x5x4(
	private val items: List<Any>,
	private val isItemSelectedPredicate: (Any?) -> Boolean,
	private val itemTextPredicate: (Any?) -> String,
	private val onSelected: (Any, String) -> Unit,
	private val closeSheet: () -> Unit,
	private val searchQuery: MutableState<String>,
) {
	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) {
		// Index must lie within items, otherwise the list access throws.
		val item = items[index]
		val selected = isItemSelectedPredicate(item)
		// The click reads searchQuery.value when tapped, not when composed, and calls onSelected
		// before closeSheet.
		RadioListItem(
			modifier = Modifier.fillMaxWidth(),
			title = itemTextPredicate(item),
			selected = selected,
			onClick = {
				val searchStateForOnSelected = searchQuery
				onSelected.invoke(item, searchStateForOnSelected.value)
				closeSheet.invoke()
			},
		)
	}

}

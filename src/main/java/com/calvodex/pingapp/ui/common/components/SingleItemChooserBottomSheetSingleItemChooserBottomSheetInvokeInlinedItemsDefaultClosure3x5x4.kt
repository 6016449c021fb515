package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * A list row with a radio button: a tap passes the item and the current search query to
 * [onSelected] and closes the sheet.
 */
fun <K> SingleItemChooserBottomSheetSingleItemChooserBottomSheetInvokeInlinedItemsDefaultClosure3x5x4(
	items: List<K>,
	isItemSelectedPredicate: (K) -> Boolean,
	itemTextPredicate: (K) -> String,
	onSelected: (K, String) -> Unit,
	closeSheet: () -> Unit,
	searchQuery: MutableState<String?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
		// Index must lie within items, otherwise the list access throws.
		val item = items[index]
		val selected = isItemSelectedPredicate(item)
		// The click reads searchQuery.value when tapped, not when composed, and calls onSelected
		// before closeSheet.
		RadioListItem(
			modifier = Modifier.fillMaxWidth(),
			text = itemTextPredicate(item),
			isSelected = selected,
			onClick = {
				val searchStateForOnSelected = searchQuery
				onSelected.invoke(item, searchStateForOnSelected.value ?: "")
				closeSheet.invoke()
			},
		)
}

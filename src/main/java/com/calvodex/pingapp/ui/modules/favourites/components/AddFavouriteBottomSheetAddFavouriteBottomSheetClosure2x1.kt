/*
 * Animates the sheet hidden in the given scope and, once that coroutine completes or is cancelled,
 * reports dismissal to the caller.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AddFavouriteBottomSheetAddFavouriteBottomSheetClosure2x1(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val onDismissRequest: () -> Unit
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            // Dismisses only if the sheet really ended up hidden.
            if (!sheetState.isVisible) {
                onDismissRequest()
            }
        }
    }
}

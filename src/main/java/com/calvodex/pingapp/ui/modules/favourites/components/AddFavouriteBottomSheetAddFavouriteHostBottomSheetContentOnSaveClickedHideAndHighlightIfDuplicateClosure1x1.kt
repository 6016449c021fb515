/*
 * Launches a coroutine that waits 100 milliseconds, passes the id to the duplicate callback, then
 * closes the sheet.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentOnSaveClickedHideAndHighlightIfDuplicateClosure1x1(
    private val scope: CoroutineScope,
    private val onDuplicateHostAdded: (String) -> Unit,
    private val closeBottomSheet: () -> Unit
) : (String) -> Unit {

    override fun invoke(id: String) {
        // Returns at once; nothing runs if the scope is cancelled during the delay.
        scope.launch {
            delay(100)

            onDuplicateHostAdded(id)

            closeBottomSheet()
        }
    }
}

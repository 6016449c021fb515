/*
 * Runs the same steps as the 1x2 class: clear focus, report the string through the success
 * callback, then close the sheet.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

class AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentOnSaveClickedClosure1x4(
    private val clearFocus: () -> Unit?,
    private val onSuccess: (String) -> Unit,
    private val closeBottomSheet: () -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        clearFocus()

        onSuccess(it)

        closeBottomSheet()
    }
}

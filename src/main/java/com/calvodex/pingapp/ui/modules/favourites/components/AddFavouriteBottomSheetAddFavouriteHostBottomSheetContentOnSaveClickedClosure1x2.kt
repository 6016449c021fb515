/*
 * On save, clears focus, hands the string to the success callback, then closes the bottom sheet,
 * always in that order.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

class AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentOnSaveClickedClosure1x2(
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

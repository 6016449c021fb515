/*
 * Clears focus through the focus manager, then hides the software keyboard if a controller exists.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentOnSaveClickedClearFocusClosure1x1(
    private val localFocusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?
) : () -> Unit? {
    override fun invoke(): Unit? {
        localFocusManager.clearFocus()

        // Returns null when there is no keyboard controller, Unit otherwise.
        return keyboardController?.hide()
    }
}

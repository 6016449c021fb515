/*
 * Waits ten milliseconds, then requests focus on the alias name field, run as a suspend block that
 * ignores the coroutine scope it receives.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentClosure1x1x3x1(
    private val aliasNameFocus: FocusRequester
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        delay(10)
        aliasNameFocus.requestFocus()
    }
}

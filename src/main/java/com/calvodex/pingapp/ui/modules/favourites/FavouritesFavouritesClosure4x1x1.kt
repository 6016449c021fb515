/*
 * A suspending action that shows a snackbar confirming that a favourite was saved.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class FavouritesFavouritesClosure4x1x1(
    private val snackBarHostState: SnackbarHostState,
    private val favouritesViewModel: FavouritesViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // currentId is read when the action runs. A null value selects the added-to-favourites
        // text, and any other value selects the modified text.
        snackBarHostState.showSnackbar(
            if (favouritesViewModel.currentId.value == null) "IP / Hostname added to favourites" else "Favourite modified successfully"
        )
    }
}

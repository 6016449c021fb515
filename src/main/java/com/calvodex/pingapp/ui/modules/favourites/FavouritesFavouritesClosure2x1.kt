/*
 * A suspending action that shows a fixed snackbar confirming a deletion. showSnackbar suspends
 * until the snackbar is dismissed.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class FavouritesFavouritesClosure2x1(
    private val snackBarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackBarHostState.showSnackbar("Favourite deleted successfully")
    }
}

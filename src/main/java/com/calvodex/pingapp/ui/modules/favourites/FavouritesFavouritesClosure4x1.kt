/*
 * Returns a suspend block that starts two child coroutines in the scope it runs in. One is built
 * by FavouritesFavouritesClosure4x1x1 from the snackbar host state and view model. The other is
 * built by FavouritesFavouritesClosure4x1x2 from the host list, grid state, view model and edited
 * host id.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The block returns as soon as both launches are issued, without waiting for either. Cancelling
 * the calling scope cancels both children.
 */
internal fun FavouritesFavouritesClosure4x1(
    snackBarHostState: SnackbarHostState, favouritesViewModel: FavouritesViewModel,
    hostsStateList: SnapshotStateList<FavouriteHostModel>, lazyGridState: LazyGridState,
    editedHostId: String
): suspend CoroutineScope.() -> Unit = {
    // Both jobs run side by side in the calling scope
    launch(block = FavouritesFavouritesClosure4x1x1(snackBarHostState, favouritesViewModel))
    launch(
        block = FavouritesFavouritesClosure4x1x2(
            hostsStateList, lazyGridState, favouritesViewModel, editedHostId
        )
    )
}

/*
 * Returns a suspend block for an already-existing entry. It shows a short toast, jumps the grid to
 * the given index, then asks the view model to highlight that index.
 */
package com.calvodex.pingapp.ui.modules.favourites

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope

internal fun FavouritesFavouritesClosure5x1(
    context: Context, lazyGridState: LazyGridState,
    index: Int, favouritesViewModel: FavouritesViewModel
): suspend CoroutineScope.() -> Unit = {
    Toast.makeText(context, "IP / Hostname already exists", Toast.LENGTH_SHORT).show()
    lazyGridState.scrollToItem(index = index)
    favouritesViewModel.highlightItem(index = index)
}

/*
 * After a host is edited, waits half a second and then finds the host by id in the list. If the
 * host lies outside the visible range, the grid scrolls to it, and then the view model is asked to
 * highlight its index.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class FavouritesFavouritesClosure4x1x2(
    private val hostsStateList: SnapshotStateList<FavouriteHostModel>,
    private val lazyGridState: LazyGridState,
    private val favouritesViewModel: FavouritesViewModel,
    private val editedHostId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        val index = hostsStateList.indexOfFirst { it.id == editedHostId }
        // A missing id gives index -1, so there is neither a scroll nor a highlight.
        if (index >= 0) {
            val firstVisibleItem = lazyGridState.firstVisibleItemIndex
            // With no visible items, the last index falls back to 10. For example, if first is 0
            // and last is 5, index 8 scrolls and index 3 does not.
            val lastVisibleItem = lazyGridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 10
            // Scroll only when the edited host is outside the visible range
            if(index > lastVisibleItem || firstVisibleItem > index) {
                lazyGridState.animateScrollToItem(index)
            }
            favouritesViewModel.highlightItem(index)
        }
    }
}

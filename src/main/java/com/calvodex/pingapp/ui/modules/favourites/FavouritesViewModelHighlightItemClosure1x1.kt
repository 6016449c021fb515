/*
 * Waits 500 ms, sets the shared highlight index to the captured index, then resets it after
 * another 1000 ms, so the item stays highlighted for about one second.
 */
package com.calvodex.pingapp.ui.modules.favourites

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class FavouritesViewModelHighlightItemClosure1x1(
    private val viewModel: FavouritesViewModel,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        // An index of -1 leaves no item highlighted.
        viewModel.highlightIndex.intValue = index
        delay(1000)
        viewModel.highlightIndex.intValue = -1
    }
}

package com.calvodex.pingapp.ui.modules.favourites

import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FavouritesViewModelPingFavHostsClosure2x1x1(
    private val viewModel: FavouritesViewModel,
    private val hostModel: FavouriteHostModel,
    private val isIpV6: Boolean,
    private val index: Int
) : suspend (CoroutineScope) -> FavouriteHostModel {
    override suspend fun invoke(scope: CoroutineScope): FavouriteHostModel {
        val (isHostActive, responseTime) = viewModel.ping(hostModel.ipOrHostName, isIpV6)
        // The list is written on the main thread, and index is the position captured before the
        // ping, so an entry that moved meanwhile is overwritten at the old slot.
        return withContext(Dispatchers.Main) {
            // set returns the element it replaced, so this yields the old model, not the copy.
            viewModel.hosts.set(index, hostModel.copy(isActive = isHostActive, responseTime = responseTime))
        }
    }
}

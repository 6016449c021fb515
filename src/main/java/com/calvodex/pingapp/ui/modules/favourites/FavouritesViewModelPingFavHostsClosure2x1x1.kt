package com.calvodex.pingapp.ui.modules.favourites

import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FavouritesViewModelPingFavHostsClosure2x1x1(
    private val viewModel: FavouritesViewModel,
    private val hostModel: FavouriteHostModel,
    private val isIpV6: Boolean
) : suspend (CoroutineScope) -> FavouriteHostModel {
    override suspend fun invoke(scope: CoroutineScope): FavouriteHostModel {
        val (isHostActive, responseTime) = viewModel.ping(hostModel.ipOrHostName, isIpV6)
        // The list is written on the main thread, at the host's position found by id after the
        // ping, so an entry that moved or went meanwhile is not overwritten in the wrong slot.
        return withContext(Dispatchers.Main) {
            val index = viewModel.hosts.indexOfFirst { it.id == hostModel.id }
            hostModel.copy(isActive = isHostActive, responseTime = responseTime)
                .also { if (index >= 0) viewModel.hosts[index] = it }
        }
    }
}

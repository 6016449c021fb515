/*
 * When forceFetch is set, this reloads the stored favourite hosts and merges them into the view
 * model's list by id before pinging. Otherwise it only pings the current list.
 */
package com.calvodex.pingapp.ui.modules.favourites

import com.calvodex.pingapp.utils.api.APIResultWrapper

import kotlinx.coroutines.CoroutineScope

internal class FavouritesViewModelDoFavHostsPingClosure1x1(
    private val forceFetch: Boolean,
    private val viewModel: FavouritesViewModel,
    launchScope: CoroutineScope
) : suspend () -> APIResultWrapper<Any> {
    override suspend fun invoke(): APIResultWrapper<Any> {
        if (forceFetch) {
            val newHosts = viewModel.fetchFavHosts()
            FavouritesViewModel.needsRefresh = false
            // drop hosts that are no longer stored
            viewModel.hosts.removeAll { oldHost -> newHosts.none { newHost -> oldHost.id == newHost.id } }
            newHosts.forEach { newHost ->
                val existingHost = viewModel.hosts.firstOrNull { it.id == newHost.id }
                if (existingHost != null) {
                    // A changed address makes the kept ping status stale, so it is cleared. An
                    // unchanged address keeps its last result.
                    if (existingHost.ipOrHostName != newHost.ipOrHostName) {
                        existingHost.isActive = false
                        existingHost.responseTime = null
                    }
                    existingHost.ipOrHostName = newHost.ipOrHostName
                    existingHost.alias = newHost.alias
                } else {
                    // For example, a list [A, B] with stored [B, C] becomes [B, C], with B updated
                    // in place and C appended.
                    viewModel.hosts.add(newHost)
                }
            }
        }
        viewModel.pingFavHosts()
        return APIResultWrapper.NoData()
    }
}

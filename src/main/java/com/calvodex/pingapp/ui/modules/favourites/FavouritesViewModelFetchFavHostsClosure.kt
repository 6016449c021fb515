/*
 * Callback that appends each favourite host it receives to the captured mutable list, in the order
 * they arrive.
 */
package com.calvodex.pingapp.ui.modules.favourites

import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel

internal class FavouritesViewModelFetchFavHostsClosure(private val newHosts: MutableList<FavouriteHostModel>) : (FavouriteHostModel) -> Unit {
    override fun invoke(newHost: FavouriteHostModel) {
        newHosts.add(newHost)
    }
}

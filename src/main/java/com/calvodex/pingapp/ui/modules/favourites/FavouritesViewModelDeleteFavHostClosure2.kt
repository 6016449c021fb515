/*
 * Predicate that matches a favourite host when its id equals the id captured at construction.
 */
package com.calvodex.pingapp.ui.modules.favourites

import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel

internal class FavouritesViewModelDeleteFavHostClosure2(private val id: String) : (FavouriteHostModel) -> Boolean {
    override fun invoke(host: FavouriteHostModel): Boolean {
        return host.id == id
    }
}

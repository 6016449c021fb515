/*
 * Refresh action: asks the view model to ping favourite hosts again, then records a refetch
 * analytics event.
 */
package com.calvodex.pingapp.ui.modules.favourites

import com.zoho.apptics.analytics.AppticsEvents

internal class FavouritesFavouritesClosure10x1(
    private val favouritesViewModel: FavouritesViewModel
) : () -> Unit {
    override fun invoke() {
        favouritesViewModel.doFavHostsPing()
        AppticsEvents.addEvent("Refetch-Favourites")
    }
}

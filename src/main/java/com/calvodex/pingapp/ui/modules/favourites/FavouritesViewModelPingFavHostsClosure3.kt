/*
 * Stores the current time in the view model's lastPingedTime state, replacing any earlier value.
 */
package com.calvodex.pingapp.ui.modules.favourites

import java.util.Date

import kotlinx.coroutines.CoroutineScope

internal class FavouritesViewModelPingFavHostsClosure3(
    private val viewModel: FavouritesViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.lastPingedTime.value = Date()
    }
}

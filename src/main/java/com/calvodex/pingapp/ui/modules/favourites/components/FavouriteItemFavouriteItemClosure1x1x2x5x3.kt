/*
 * A click handler that hands the captured favourite host to the delete callback and then closes
 * the actions menu through the shared expanded flag.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

import androidx.compose.runtime.MutableState
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel
import kotlin.jvm.internal.Lambda

internal class FavouriteItemFavouriteItemClosure1x1x2x5x3(
    private val deleteClicked: (FavouriteHostModel) -> Unit,
    private val favouriteHostModel: FavouriteHostModel,
    private val actionsExpanded: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        deleteClicked(favouriteHostModel)
        // Set only after deleteClicked returns, so a throwing callback leaves the menu expanded.
        actionsExpanded.value = false
    }
}

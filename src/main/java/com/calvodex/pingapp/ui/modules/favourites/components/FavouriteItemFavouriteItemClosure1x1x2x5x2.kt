/*
 * A click handler that passes the captured favourite host to the edit callback, then collapses the
 * actions menu by setting the shared MutableState flag to false.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

import androidx.compose.runtime.MutableState
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel
import kotlin.jvm.internal.Lambda

internal class FavouriteItemFavouriteItemClosure1x1x2x5x2(
    private val editClicked: (FavouriteHostModel) -> Unit,
    private val favouriteHostModel: FavouriteHostModel,
    private val actionsExpanded: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        editClicked(favouriteHostModel)
        // Writing the MutableState prompts recomposition of its readers, which hides the menu.
        actionsExpanded.value = false
    }
}

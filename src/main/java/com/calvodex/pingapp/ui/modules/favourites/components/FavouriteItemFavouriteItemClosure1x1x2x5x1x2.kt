/*
 * A no-argument callback object that reports a chosen action for a favourite host, then closes the
 * actions menu by clearing the shared expanded flag.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

import androidx.compose.runtime.MutableState
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel
import kotlin.jvm.internal.Lambda

internal class FavouriteItemFavouriteItemClosure1x1x2x5x1x2(
    private val onActionClicked: (Int, String) -> Unit,
    private val id: Int,
    private val favouriteHostModel: FavouriteHostModel,
    private val actionsExpanded: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // ipOrHostName is a var, so the value passed is whatever the model holds at click time.
        onActionClicked(id, favouriteHostModel.ipOrHostName)
        // Cleared only after the callback returns, so an exception from it leaves the menu open.
        actionsExpanded.value = false
    }
}

/*
 * Creates a new Boolean Compose state that starts as false each time it is invoked.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object FavouritesFavouritesShowBottomSheetClosure2 : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}

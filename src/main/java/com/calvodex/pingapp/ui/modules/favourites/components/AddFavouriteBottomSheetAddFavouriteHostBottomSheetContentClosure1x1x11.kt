/*
 * Accepts a Boolean and does nothing with it; a no-op callback.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

internal object AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentClosure1x1x11 : (Boolean) -> Unit { override fun invoke(p1: Boolean) {} }

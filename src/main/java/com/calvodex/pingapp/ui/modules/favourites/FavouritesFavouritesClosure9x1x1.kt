/*
 * Supplies AnimatedVisibility content showing GotoTopFAB, whose scroll-to-top callback animates
 * the grid back to its first item.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import com.calvodex.pingapp.ui.common.components.GotoTopFAB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun FavouritesFavouritesClosure9x1x1(
    scope: CoroutineScope,
    lazyGridState: LazyGridState
): @Composable AnimatedVisibilityScope.() -> Unit = {
    GotoTopFAB(scrollToTop = {
        scope.launch {
            // animateScrollToItem suspends, so the plain click callback launches it on the passed
            // scope.
            lazyGridState.animateScrollToItem(index = 0)
        }
    })
}

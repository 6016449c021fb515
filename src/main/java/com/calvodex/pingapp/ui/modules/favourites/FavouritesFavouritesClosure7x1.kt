/*
 * Returns row content that fades a refresh icon in and out over 250 ms. The icon shows only while
 * the host list has entries and isLoading is false. Tapping it starts doFavHostsPing on the view
 * model and records an analytics event. Both the list and isLoading are snapshot state, so reading
 * them here recomposes the icon when they change.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calvodex.pingapp.ui.common.utils.thenIf
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel
import com.zoho.apptics.analytics.AppticsEvents

/**
 * Visibility and clickability both read isLoading. When loading turns true, the icon begins its
 * 250 ms fade-out and is already unclickable, so taps during the fade do nothing.
 */
internal fun FavouritesFavouritesClosure7x1(
    hostsStateList: SnapshotStateList<FavouriteHostModel>,
    isLoading: MutableState<Boolean>, favouritesViewModel: FavouritesViewModel
): @Composable RowScope.() -> Unit = {
    AnimatedVisibility(
        visible = hostsStateList.isNotEmpty() && !isLoading.value,
        enter = fadeIn(animationSpec = tween(250)),
        exit = fadeOut(animationSpec = tween(250))
    ) {
        // A null contentDescription leaves the icon without an accessibility label. The remembered
        // interaction source is kept across recompositions.
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier
                .padding(end = 15.dp)
                // Refresh is clickable only while no ping is running
                .thenIf(!isLoading.value, Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false),
                    onClick = {
                        favouritesViewModel.doFavHostsPing()
                        AppticsEvents.addEvent("Refetch-Favourites")
                    })),
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }
}

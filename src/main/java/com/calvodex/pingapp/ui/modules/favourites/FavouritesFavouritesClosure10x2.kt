/*
 * Builds the body of the favourites screen as a composable lambda that takes a Modifier. An empty
 * host list gives a centred message with an add button and a footer. A non-empty list gives a
 * banner with the host count, an animated section keyed on the loading flag, and a scrolling
 * adaptive grid of hosts. The list and state holders belong to the caller and are read inside the
 * lambda, so changes to them recompose this content.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.components.AddButton
import com.calvodex.pingapp.ui.common.components.FavouritesBanner
import com.calvodex.pingapp.ui.common.components.MeOPMPoweredBy
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Returns the lambda instead of emitting UI directly. The caller supplies the navigation, edit and
 * add callbacks and owns every state object passed in.
 */
internal fun FavouritesFavouritesClosure10x2(
    hostsStateList: SnapshotStateList<FavouriteHostModel>,
    lazyGridState: LazyGridState,
    navigate2Action: (String, Int) -> Unit,
    onEditButtonClicked: (FavouriteHostModel) -> Unit,
    onAddButtonClicked: () -> Unit,
    isLoadingState: MutableState<Boolean>,
    lastUpdatedOnState: MutableState<Date?>,
    formatter: SimpleDateFormat,
    highlightIndexState: MutableIntState,
    showDeleteDialogState: MutableState<String?>
): @Composable (Modifier) -> Unit = {
        Column(
            modifier = Modifier.fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
                .imePadding()
        ) {
            // The empty branch uses weight(1f), so the message column takes all the leftover
            // height and centres its contents vertically.
            if (hostsStateList.isEmpty()) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.fillMaxWidth().weight(1f)
                ) {
                    Text(
                        text = "No favourites",
                        fontSize = 14.sp,
                        color = colorResource(id = R.color.text_content_light),
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                    AddButton(text = "Add Host", onClick = onAddButtonClicked)
                }
            } else {
                FavouritesBanner(Modifier.fillMaxWidth(), hostsStateList.size)
                // Switches content whenever isLoadingState.value flips. The content builder is
                // given the last-updated date holder and the formatter.
                AnimatedContent(
                    targetState = isLoadingState.value,
                    modifier = Modifier.fillMaxWidth(),
                    transitionSpec = FavouritesFavouritesClosure10x2x1x2,
                    content = FavouritesFavouritesClosure10x2x1x3(lastUpdatedOnState, formatter)
                )
                // The grid content is rebuilt only when the callbacks change
                val gridContent = remember(navigate2Action, onEditButtonClicked) {
                    // hostsStateList and the two state holders are not remember keys. If a
                    // recomposition passes new instances of them, the cached builder keeps its
                    // original references.
                    FavouritesFavouritesClosure10x2x1x4x1(
                        hostsStateList,
                        navigate2Action,
                        onEditButtonClicked,
                        highlightIndexState,
                        showDeleteDialogState
                    )
                }
                // Adaptive(300.dp) fits as many columns of at least 300 dp as the width allows, so
                // 650 dp gives 2 columns. The 200 dp bottom padding adds empty space after the
                // last row.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(300.dp),
                    modifier = Modifier.weight(1f),
                    state = lazyGridState,
                    contentPadding = PaddingValues(bottom = 200.dp),
                    content = gridContent
                )
            }
            // The list is checked again so the footer sits below the empty-state column and is
            // left out whenever hosts exist.
            if (hostsStateList.isEmpty()) {
                MeOPMPoweredBy()
            }
        }
}

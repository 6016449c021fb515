/*
 * Registers a navigation destination and builds a screen that shows saved hosts in a lazy grid,
 * with pull-to-refresh, an add/edit bottom sheet, a delete confirmation dialog and snackbar
 * feedback. Screen data lives in a FavouritesViewModel scoped to the hosting FragmentActivity, so
 * it outlives this composable. Before the sheet opens, the screen writes the current id, host
 * name, alias and message into the view model. On entry it installs a back-press callback and may
 * start a ping. The grid's scroll position decides whether a go-to-top button shows and whether
 * the add button is extended.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.calvodex.pingapp.R
import com.calvodex.pingapp.fragments.BaseFragment
import com.calvodex.pingapp.fragments.InteractionListener
import com.calvodex.pingapp.ui.common.components.AlertMessageDialog
import com.calvodex.pingapp.ui.common.components.AddButtonExtendedFab
import com.calvodex.pingapp.ui.common.components.SwipeDown2RefreshWithAnimatedLoader
import com.calvodex.pingapp.ui.modules.favourites.components.AddFavouriteBottomSheet
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel
import com.zoho.apptics.analytics.AppticsEvents
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Adds the "favourites" route to the graph and passes every callback to Favourites unchanged.
 */
fun NavGraphBuilder.favouritesScreen(
    onActionButtonPressed: () -> Unit,
    addOnBackPressedCallback: (interactionListener: InteractionListener?) -> Unit,
    navController: NavController,
    navigate2Action: (url: String, backIcon: Int) -> Unit
) {
    composable(route = "favourites") {
        Favourites(onActionButtonPressed, addOnBackPressedCallback, navController, navigate2Action)
    }
}

@Composable
fun Favourites(
    onActionButtonPressed: () -> Unit,
    addOnBackPressedCallback: (interactionListener: InteractionListener?) -> Unit,
    navController: NavController,
    navigate2Action: (url: String, backIcon: Int) -> Unit
) {

    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val gridState = rememberLazyGridState()
    // derivedStateOf makes readers recompose only when the boolean flips, not on every index
    // change: scrolling from item 0 to 1 flips it to true, and scrolling from 1 to 5 leaves it
    // true and triggers nothing.
    val showGoToTopBtn = remember { derivedStateOf { gridState.firstVisibleItemIndex != 0 } }
    // The cast throws ClassCastException if the local context is not a FragmentActivity. Because
    // the view model is scoped to the activity, any other caller asking that activity for
    // FavouritesViewModel gets this same instance.
    val favouritesViewModel = viewModel<FavouritesViewModel>(
        viewModelStoreOwner = context as FragmentActivity
    )
    // A new formatter is built on every recomposition, and it follows the device's default locale
    // for month names and the AM/PM marker.
    val dateFormat = SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault())
    // Each holder is read from the view model once and kept for the life of this composition.
    val favouritesList = remember { favouritesViewModel.hosts }
    val isRefreshing = remember { favouritesViewModel.isLoading }
    // Unlike the other holders, this one goes through rememberSaveable, so its value is restored
    // after the activity is recreated.
    val showAddFavouriteBottomSheet = rememberSaveable(init = FavouritesFavouritesShowBottomSheetClosure2)
    val highlightedPosition = remember { favouritesViewModel.highlightIndex }
    // A non-null value both shows the dialog and carries the id that onConfirm passes to
    // deleteFavHost.
    val showAlertDialog = remember { mutableStateOf<String?>(null) }
    val lastUpdatedOn = remember { favouritesViewModel.lastPingedTime }

    // The constant key runs this block once each time the screen enters composition, not on
    // recompositions.
    LaunchedEffect(true) {
        addOnBackPressedCallback(FavouritesFavouritesClosure1x1(navController))
        // A ping starts only when no ping time is recorded yet or the flag on the view model's
        // companion is set, so a plain revisit does not ping again.
        if (favouritesViewModel.lastPingedTime.value == null || FavouritesViewModel.needsRefresh) {
            favouritesViewModel.doFavHostsPing()
        }
    }

    AlertMessageDialog(showDialog = showAlertDialog.value != null,
        title = stringResource(R.string.alert_title_delete_hosts),
        message = stringResource(R.string.alert_msg_delete_hosts),
        onConfirm = {
            if (favouritesViewModel.deleteFavHost(deleteId = showAlertDialog.value!!) == true) {
                scope.launch(block = FavouritesFavouritesClosure2x1(snackbarHostState))
            }
            AppticsEvents.addEvent("DeleteAction-Favourites")
            showAlertDialog.value = null
        },
        onDismiss = { showAlertDialog.value = null })

    // Copies the tapped host into the view model's current fields before opening the sheet,
    // turning a null alias into an empty string and clearing any earlier message.
    val onEditButtonClicked: (FavouriteHostModel) -> Unit = {
        favouritesViewModel.message.value = null
        favouritesViewModel.currentId.value = it.id
        favouritesViewModel.currentHostName.value = it.ipOrHostName
        favouritesViewModel.currentAliasName.value = it.alias ?: ""
        showAddFavouriteBottomSheet.value = true
    }
    // Does the same reset as editing, but with a null id and blank host and alias.
    val onAddButtonClicked: () -> Unit = {
        favouritesViewModel.message.value = null
        favouritesViewModel.currentId.value = null
        favouritesViewModel.currentHostName.value = ""
        favouritesViewModel.currentAliasName.value = ""
        showAddFavouriteBottomSheet.value = true
    }

    AddFavouriteBottomSheet(
        show = showAddFavouriteBottomSheet.value,
        favouritesList = favouritesList,
        viewModel = favouritesViewModel,
        onHostEdited = { hostId ->
            scope.launch(
                block = FavouritesFavouritesClosure4x1(
                    snackbarHostState,
                    favouritesViewModel,
                    favouritesList,
                    gridState,
                    hostId
                )
            )
        },
        onHostDuplicate = { id ->
            val scrollPosition = favouritesList.indexOfFirst { it.id == id }
            if (scrollPosition >= 0) {
                // indexOfFirst returns -1 when no listed host has the id, so nothing is launched.
                // For example, an id found at index 3 launches with scrollPosition 3.
                scope.launch(
                    block = FavouritesFavouritesClosure5x1(
                        context,
                        gridState,
                        scrollPosition,
                        favouritesViewModel
                    )
                )
            }
        },
        onDismissRequest = { showAddFavouriteBottomSheet.value = false }
    )

    // Window insets are set to zero, so the content is offset only by the bar padding in
    // paddingValues. Pull-to-refresh is enabled only when the list is non-empty and no refresh is
    // running.
    Scaffold(topBar = {
        BaseFragment.DefaultToolbar(
            title = stringResource(R.string.nav_title_favourites),
            actions = FavouritesFavouritesClosure7x1(favouritesList, isRefreshing, favouritesViewModel),
            onActionButtonPressed = onActionButtonPressed,
            navigationIcon = BaseFragment.hamBurgerIcon
        )
    }, snackbarHost = { SnackbarHost(hostState = snackbarHostState) }, floatingActionButton = {
        if (favouritesList.isNotEmpty()) {
            // The floating buttons exist only while the list is non-empty, so an empty screen has
            // neither the go-to-top nor the add button here.
            Column(horizontalAlignment = Alignment.End) {
                AnimatedVisibility(
                    visible = showGoToTopBtn.value, enter = scaleIn(), exit = scaleOut(),
                    content = FavouritesFavouritesClosure9x1x1(scope, gridState)
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The add button collapses while the go-to-top button is visible, which is
                // whenever the first visible item index is not 0.
                AddButtonExtendedFab(
                    text = "Add Host",
                    extended = !(showGoToTopBtn.value),
                    onClick = onAddButtonClicked
                )
            }
        }
    }, contentWindowInsets = WindowInsets(0.dp)) { paddingValues ->
        SwipeDown2RefreshWithAnimatedLoader(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            onRefresh = FavouritesFavouritesClosure10x1(favouritesViewModel),
            enabled = favouritesList.isNotEmpty() && !isRefreshing.value,
            isLoading = isRefreshing.value,
            content = FavouritesFavouritesClosure10x2(
                favouritesList,
                gridState,
                navigate2Action,
                onEditButtonClicked,
                onAddButtonClicked,
                isRefreshing,
                lastUpdatedOn,
                dateFormat,
                highlightedPosition,
                showAlertDialog
            )
        )
    }
}

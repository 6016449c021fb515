/*
 * Builds the SSL certificate monitoring page as a Compose screen and registers it in a navigation
 * graph. The page gets its view model, collects the repository's item flow, and derives three
 * flags from it and from the grid scroll: whether to show the empty-state prompt or the
 * certificate grid, whether the go-to-top button appears, and whether the remote-config
 * certificate limit is reached. Both add buttons reset the view model's host fields and data state
 * before opening a bottom sheet. The sheet's callbacks launch coroutines that show a snackbar or
 * scroll the grid. While the sheet is hidden, the view model's data state drives a loading overlay
 * or an error dialog.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.calvodex.pingapp.R
import com.calvodex.pingapp.fragments.BaseFragment
import com.calvodex.pingapp.fragments.InteractionListener
import com.calvodex.pingapp.ui.common.components.AddButton
import com.calvodex.pingapp.ui.common.components.AddButtonExtendedFab
import com.calvodex.pingapp.ui.common.components.AddButtonSmallCircularFab
import com.calvodex.pingapp.ui.common.components.AlertMessageDialog
import com.calvodex.pingapp.ui.common.components.FeatureDescription
import com.calvodex.pingapp.ui.common.components.MeOPMPoweredBy
import com.calvodex.pingapp.ui.common.components.OverlayInfiniteCircularLoader
import com.calvodex.pingapp.ui.common.components.SSLCertLimitReachedAlert
import com.calvodex.pingapp.ui.common.components.SSLMonitorBanner
import com.calvodex.pingapp.ui.modules.ssl_monitor.components.AddCertificateBottomSheet
import com.calvodex.pingapp.ui.theme.MESTypography
import com.calvodex.pingapp.utils.AppticsRemoteConfigUtil
import com.calvodex.pingapp.utils.api.APIResultWrapper
import kotlinx.coroutines.launch

/**
 * Registers the page under the route "SSL_monitor_page" and passes all three arguments through
 * unchanged.
 */
fun NavGraphBuilder.sslMonitorScreen(onActionButtonPressed: () -> Unit, addOnBackPressedCallback: (InteractionListener) -> Unit, navController: NavController) = composable("SSL_monitor_page") {
    SSLMonitorPage(onActionButtonPressed, addOnBackPressedCallback, navController)
}

@Composable
fun SSLMonitorPage(onActionButtonPressed: () -> Unit, addOnBackPressedCallback: (InteractionListener) -> Unit, navController: NavController) {
    val snackBarHostState = remember { SnackbarHostState() }
    // The scope is tied to this composition, so coroutines launched from the sheet callbacks and
    // FAB clicks are cancelled when the page leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // scroll related state
    val gridState = rememberLazyGridState()
    // derivedStateOf limits recomposition to the moments the boolean flips, not every scroll
    // offset change; it becomes true once the first visible item is past index 0.
    val gotoTopFabVisibleState = remember {
        derivedStateOf {
            gridState.firstVisibleItemIndex != 0
        }
    }

    // The factory is built from the current Context, so the view model is created with access to
    // it.
    val viewModel: SSLMonitorViewModel = viewModel(factory = SSLMonitorViewModel.getViewModelFactory(context))
    // collectAsState makes every new list emitted by the repository recompose the page, which
    // re-evaluates the derived flags below.
    val certificateItemsState = viewModel.sslRepository.itemsFlow.collectAsState()
    val showCertificatesListState = remember {
        derivedStateOf {
            certificateItemsState.value.isNotEmpty()
        }
    }
    // rememberSaveable keeps the sheet's open state across configuration changes such as rotation.
    var showBottomSheet by rememberSaveable { mutableStateOf(false) }

    val showCertLimitReachedState = remember {
        derivedStateOf {
            // A limit of -1 disables the check, so the flag is always false. With a limit of 5,
            // five or more items make it true, which hides the add FAB and tells the banner and
            // alert that the limit is reached.
            certificateItemsState.value.size >= AppticsRemoteConfigUtil.ssl_cert_limit_count && AppticsRemoteConfigUtil.ssl_cert_limit_count != -1
        }
    }
    val highlightIndexState = remember {
        viewModel.highlightIndex
    }

    // The key is constant, so the back-press listener is registered once when the page enters
    // composition, not on every recomposition.
    LaunchedEffect(true) {
        addOnBackPressedCallback(SSLMonitorScreenSSLMonitorPageClosure1x1(navController))
    }
    // ui's
    AddCertificateBottomSheet(
        sslMonitorViewModel = viewModel,
        showBottomSheet = showBottomSheet,
        onSuccess = {
            coroutineScope.launch(block = SSLMonitorScreenSSLMonitorPageClosure2x1(snackBarHostState, context, gridState))
        },
        onDuplicateServerAdded = { index ->
            coroutineScope.launch(block = SSLMonitorScreenSSLMonitorPageClosure3x1(gridState, index))
        },
        onDismissRequest = { showBottomSheet = false },
    )
    // While the sheet is open, the data state is not rendered here, so the overlay and dialog
    // never stack on top of the sheet.
    if (!showBottomSheet) {
        when(val viewModelDataState = viewModel.data.value) {
            is APIResultWrapper.Loading -> {
                // A Loading state with a null code is treated as a refresh; any non-null code
                // shows the deleting text instead.
                val message = if (viewModelDataState.code == null) stringResource(R.string.re_fetching) else stringResource(R.string.deleting)
                OverlayInfiniteCircularLoader(
                    loadingText = message
                )
            }
            is APIResultWrapper.Error -> {
                // Confirming sets NoData, which falls into the else branch, so the dialog
                // disappears on the next recomposition.
                AlertMessageDialog(
                    message = viewModelDataState.message,
                    onConfirm = { viewModel.data.value = APIResultWrapper.NoData() }
                )
            }
            else -> Unit
        }
    }
    Scaffold (
        topBar = {
            BaseFragment.DefaultToolbar(
                title = stringResource(R.string.nav_ssl_monitor),
                navigationIcon = BaseFragment.hamBurgerIcon,
                onActionButtonPressed = onActionButtonPressed,
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackBarHostState)
        },
        floatingActionButton = {
            if (showCertificatesListState.value) {
                // The FAB column exists only when the list is non-empty. In the empty state, the
                // inline AddButton is the only entry point.
                Column(
                    horizontalAlignment = Alignment.End
                ) {
                    AnimatedVisibility(
                        visible = gotoTopFabVisibleState.value,
                        enter = scaleIn(),
                        exit = scaleOut()
                    ) {
                        // The bottom padding is 16 + 56 + 16 = 88dp, per the inline note, and
                        // lifts the up-arrow button clear of the extended FAB below it.
                        Column(
                            modifier = Modifier.padding(bottom = (16 + 56 + 16).dp), // from bottom padding, extended fab height , middle spacing
                            horizontalAlignment = Alignment.End
                        ) {
                            // Reuses the same scroll closure as the duplicate-server callback,
                            // with target index 0 to return to the top.
                            AddButtonSmallCircularFab(
                                icon = Icons.Default.ArrowUpward,
                                onClick = {
                                    coroutineScope.launch(block = SSLMonitorScreenSSLMonitorPageClosure3x1(gridState, 0))
                                }
                            )
                        }
                    }
                    // The 16dp spacer sits between the up-arrow button and the extended FAB, or
                    // its placeholder.
                    Spacer(modifier = Modifier.height(16.dp))
                    if (!showCertLimitReachedState.value) {
                        // The FAB is extended only while the grid is at its first item and
                        // collapses once the go-to-top button appears.
                        AddButtonExtendedFab(
                            extended = !gotoTopFabVisibleState.value,
                            text = stringResource(R.string.add_certificate),
                            onClick = {
                                viewModel.currentHostName.value = ""
                                viewModel.currentHostPort.value = ""
                                viewModel.currentHostStartTLSProtocol.value = null
                                viewModel.data.value = APIResultWrapper.NoData()
                                showBottomSheet = true
                            }
                        )
                    }else {
                        // When the limit is reached, a 90dp spacer replaces the add FAB so the
                        // up-arrow button keeps its vertical place.
                        Spacer(modifier = Modifier.height(90.dp))
                    }
                }
            }
        },
        contentWindowInsets = WindowInsets(left = 0.dp, top = 0.dp, right = 0.dp, bottom = 0.dp)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // An empty list shows the feature description and a centred prompt in place of the
            // grid.
            if (!showCertificatesListState.value) {
                FeatureDescription(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .padding(top = 30.dp)
                        .fillMaxWidth(),
                    text = stringResource(R.string.ssl_monitor_description),
                )
                // weight(1f) lets this column take the height left between the description and the
                // powered-by footer, so the prompt is vertically centred in that gap.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.no_certificates_found),
                        color = colorResource(R.color.text_content_light),
                        fontSize = 14.sp,
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                    // Performs the same reset as the extended FAB, clearing name, port, StartTLS
                    // protocol and data, so the sheet opens with empty fields and no leftover
                    // result.
                    AddButton(text = stringResource(R.string.add_certificate)) {
                        viewModel.currentHostName.value = ""
                        viewModel.currentHostPort.value = ""
                        viewModel.currentHostStartTLSProtocol.value = null
                        viewModel.data.value = APIResultWrapper.NoData()
                        showBottomSheet = true
                    }
                }
                MeOPMPoweredBy()
            } else {
                // certificate list screen
                SSLMonitorBanner(
                    modifier = Modifier.fillMaxWidth(),
                    limitReached = showCertLimitReachedState.value,
                )

                // Adaptive columns of at least 300dp: a 700dp-wide area gives 2 columns of about
                // 350dp each. The 100dp bottom padding keeps the last card scrollable above the
                // FABs.
                LazyVerticalGrid(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    columns = GridCells.Adaptive(minSize = 300.dp),
                    contentPadding = PaddingValues(top = 5.dp, bottom = 100.dp),
                    state = gridState,
                ) {
                    // The closure is invoked with the grid's LazyGridScope as its receiver, so it
                    // adds the item entries. It receives the list state, highlight state, snackbar
                    // host, view model, context, scope and nav controller.
                    SSLMonitorScreenSSLMonitorPageClosure9x1x2(
                        certificateItemsState, highlightIndexState, snackBarHostState, viewModel,
                        context, coroutineScope, navController
                    )(this)
                }
                // Placed below the grid and given the same limit flag as the banner.
                SSLCertLimitReachedAlert(
                    modifier = Modifier.fillMaxWidth(),
                    limitReached = showCertLimitReachedState.value
                )
            }
        }
    }
}

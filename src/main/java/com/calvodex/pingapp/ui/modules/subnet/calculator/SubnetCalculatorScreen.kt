/*
 * Defines the subnet calculator destination. The route that the module registers maps to a page
 * that routes the host's back presses into this NavController. The page then lays out a toolbar, a
 * snackbar host and the IPv4 calculator. The snackbar state is created here and handed to the
 * calculator, so snackbars it shows appear in this page's Scaffold.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.calvodex.pingapp.R
import com.calvodex.pingapp.fragments.BaseFragment
import com.calvodex.pingapp.fragments.InteractionListener
import com.calvodex.pingapp.ui.common.components.MeOPMPoweredBy
import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4SubnetCalculator

/**
 * Called inside the module's nested graph, this binds SUBNET_CALCULATOR_ROUTE, the graph's start
 * destination, to the page.
 */
internal fun NavGraphBuilder.subnetCalculatorScreen(
    onActionButtonPressed: () -> Unit,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    navController: NavController
) {
    composable(SUBNET_CALCULATOR_ROUTE) {
        SubnetCalculatorPage(
            onActionButtonPressed = onActionButtonPressed,
            addOnBackPressedCallback = addOnBackPressedCallback,
            navController = navController
        )
    }
}

@Composable
internal fun SubnetCalculatorPage(
    onActionButtonPressed: () -> Unit,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    navController: NavController
) {

    // remember keeps a single SnackbarHostState across recompositions, because a fresh one each
    // time would drop a snackbar being shown.
    val snackBarState = remember { SnackbarHostState() }

    // The constant key makes the effect run once when the page enters composition rather than on
    // every recomposition, so the listener is not registered again on each redraw.
    LaunchedEffect(true) {
        addOnBackPressedCallback(object : InteractionListener {
            override fun onBackPressed(): Boolean {
                // Returning false tells the host the back press was handled here; when
                // navigateUp finds nothing to pop, true lets the host handle it.
                return navController.navigateUp().not()
            }
        })
    }

    // The floating action button slot is empty, so no button shows. Zero content insets stop the
    // Scaffold from adding system-bar padding to the content padding.
    Scaffold(
        topBar = {
            BaseFragment.DefaultToolbar(
                title = stringResource(R.string.nav_subnet_calculator) + " IPv4",
                onActionButtonPressed = onActionButtonPressed,
                navigationIcon = BaseFragment.hamBurgerIcon
            )
        },
        snackbarHost = { SnackbarHost(snackBarState) },
        contentWindowInsets = WindowInsets(0.dp),
        floatingActionButton = {

        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the calculator all the height the Column has left after the footer,
            // which keeps the footer at the bottom.
            IPV4SubnetCalculator(Modifier.weight(1f), snackBarState)

            MeOPMPoweredBy()
        }
    }
}

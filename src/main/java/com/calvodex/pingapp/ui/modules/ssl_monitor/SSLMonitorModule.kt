/*
 * Registers a nested navigation graph under SSL_MONITOR_MODULE_ROUTE that opens at
 * SSL_MONITOR_ROUTE and holds the monitor screen and the certificate details screen. The callbacks
 * and the NavController are handed on unchanged to those screen builders.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navigation

import com.calvodex.pingapp.fragments.InteractionListener

fun NavGraphBuilder.sslMonitorModule(
    navController: NavController,
    onActionButtonPressed: () -> Unit,
    addOnBackPressedCallback: (callback: InteractionListener) -> Unit,
) {
    navigation(
        route = SSL_MONITOR_MODULE_ROUTE,
        startDestination = SSL_MONITOR_ROUTE
    ) {
        sslMonitorScreen(onActionButtonPressed, addOnBackPressedCallback, navController)

        sslCertificateDetailsScreen(navController)
    }
}

/**
 * Route of the first screen shown when the nested graph is entered.
 */
const val SSL_MONITOR_ROUTE = "SSL_monitor_page"

/**
 * Route of the nested graph itself, as distinct from its start screen.
 */
const val SSL_MONITOR_MODULE_ROUTE = "SSL_monitor"

/*
 * Registers the subnet calculator as a nested navigation graph at SUBNET_CALCULATOR_MODULE_ROUTE,
 * whose only destination is the calculator page, passing the host callbacks and NavController
 * through unchanged.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navigation
import com.calvodex.pingapp.fragments.InteractionListener

/**
 * The module route names the nested graph, and the page route names its start destination.
 */
const val SUBNET_CALCULATOR_MODULE_ROUTE = "Subnet_calculator"
const val SUBNET_CALCULATOR_ROUTE = "Subnet_calculator_page"


/**
 * Module for subnet calculator
 */
fun NavGraphBuilder.subnetCalculatorModule(
    navController: NavController,
    onActionButtonPressed: () -> Unit,
    addOnBackPressedCallback: (InteractionListener) -> Unit
) {
    navigation(
        startDestination = SUBNET_CALCULATOR_ROUTE,
        route = SUBNET_CALCULATOR_MODULE_ROUTE
    ) {
        subnetCalculatorScreen(onActionButtonPressed, addOnBackPressedCallback, navController)
    }
}

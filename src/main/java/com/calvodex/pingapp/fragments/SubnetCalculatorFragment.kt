/*
 * Shows the subnet calculator as a Compose navigation graph inside a fragment, with the toolbar
 * hidden. onCreateView returns a MESTheme-styled ComposeView whose NavHost starts at the
 * "Subnet_calculator" route, sliding left on forward moves and right on back.
 * subnetCalculatorModule adds the routes, given the nav controller plus the fragment's hamburger
 * and interaction-listener callbacks.
 */
package com.calvodex.pingapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.calvodex.pingapp.ui.common.utils.ComposeNavAnimations
import com.calvodex.pingapp.ui.modules.subnet.calculator.subnetCalculatorModule
import com.calvodex.pingapp.ui.theme.MESTheme

class SubnetCalculatorFragment: BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        showToolbar(false)
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle rather than the
            // window, so it is released along with the view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                MESTheme {
                    val composeNavController = androidx.navigation.compose.rememberNavController()
                    androidx.navigation.compose.NavHost(
                        navController = composeNavController,
                        startDestination = "Subnet_calculator",
                        enterTransition = ComposeNavAnimations.slide2LeftEnter,
                        exitTransition = ComposeNavAnimations.slide2LeftExit,
                        popEnterTransition = ComposeNavAnimations.slide2RightEnter,
                        popExitTransition = ComposeNavAnimations.slide2RightExit
                    ) {
                        subnetCalculatorModule(
                            composeNavController,
                            ::hamburgerIconPressed,
                            ::setInteractionListenerCallback
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        super.initComposeFunctionalities()
        // Toolbar hiding repeats here because onCreateView does not run again when the fragment
        // merely resumes.
        showToolbar(false)
    }
}

package com.calvodex.pingapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.calvodex.pingapp.ui.common.utils.ComposeNavAnimations
import com.calvodex.pingapp.ui.modules.response_time.responseDrillDownScreen
import com.calvodex.pingapp.ui.modules.response_time.responseTimeScreen
import com.calvodex.pingapp.ui.theme.MESTheme

/** Hosts the response time page and its redirect drill-down. */
class ResponseTimeFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        showToolbar(false)
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MESTheme {
                    val navController = rememberNavController()
                    NavHost(
                        navController = navController,
                        startDestination = "response_time_page",
                        enterTransition = ComposeNavAnimations.slide2LeftEnter,
                        exitTransition = ComposeNavAnimations.slide2LeftExit,
                        popEnterTransition = ComposeNavAnimations.slide2RightEnter,
                        popExitTransition = ComposeNavAnimations.slide2RightExit,
                    ) {
                        responseTimeScreen(::hamburgerIconPressed, ::setInteractionListenerCallback, navController)
                        responseDrillDownScreen(navController)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initComposeFunctionalities()
        showToolbar(false)
    }
}

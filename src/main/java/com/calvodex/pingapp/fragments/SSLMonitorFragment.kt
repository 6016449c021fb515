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
import com.calvodex.pingapp.ui.modules.ssl_monitor.SSL_MONITOR_MODULE_ROUTE
import com.calvodex.pingapp.ui.modules.ssl_monitor.sslMonitorModule
import com.calvodex.pingapp.ui.theme.MESTheme

/** Hosts the SSL monitor list and its certificate details. */
class SSLMonitorFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        showToolbar(false)
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MESTheme {
                    val navController = rememberNavController()
                    NavHost(
                        navController = navController,
                        startDestination = SSL_MONITOR_MODULE_ROUTE,
                        enterTransition = ComposeNavAnimations.slide2LeftEnter,
                        exitTransition = ComposeNavAnimations.slide2LeftExit,
                        popEnterTransition = ComposeNavAnimations.slide2RightEnter,
                        popExitTransition = ComposeNavAnimations.slide2RightExit,
                    ) {
                        sslMonitorModule(navController, ::hamburgerIconPressed, ::setInteractionListenerCallback)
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

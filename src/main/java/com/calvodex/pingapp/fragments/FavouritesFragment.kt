/*
 * Hosts the favourites Compose screen inside a fragment. onCreateView builds a ComposeView with
 * its own NavHost that starts at the favourites route, and the screen calls back for its action
 * button, for registering a back-press listener and for navigating out. Navigation out of Compose
 * goes through navigate2Action to the fragment's nav controller, passing the host name as an
 * argument. The back listener is cleared in onDestroyView, and showToolbar(false) runs both when
 * the view is created and on every resume.
 */
package com.calvodex.pingapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import com.calvodex.pingapp.ui.common.utils.ComposeNavAnimations
import com.calvodex.pingapp.ui.modules.favourites.favouritesScreen
import com.calvodex.pingapp.ui.theme.MESTheme

const val FAVOURITES_MODULE_ROUTE ="favourites"

class FavouritesFragment : BaseFragment() {
    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,): View {
        showToolbar(false)
        return ComposeView(requireContext()).apply {
            // Ties disposal to the fragment's view lifecycle rather than window detachment, so the
            // composition ends with the view that onDestroyView clears.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MESTheme {
                    // This controller only moves between Compose destinations; leaving the screen
                    // uses findNavController in navigate2Action instead.
                    val navHostController = rememberNavController()
                    NavHost(
                        navController = navHostController,
                        startDestination = FAVOURITES_MODULE_ROUTE,
                        enterTransition = ComposeNavAnimations.slide2LeftEnter,
                        exitTransition = ComposeNavAnimations.slide2LeftExit,
                        popEnterTransition = ComposeNavAnimations.slide2RightEnter,
                        popExitTransition = ComposeNavAnimations.slide2RightExit,
                    ) {
                        favouritesScreen(
                            onActionButtonPressed = {hamburgerIconPressed()},
                            addOnBackPressedCallback = {setInteractionListenerCallback(it)},
                            navController = navHostController,
                            navigate2Action = ::navigate2Action,
                        )
                    }
                }
            }
        }
    }
    /**
     * direction is an id in the fragment nav graph; the target reads the "hostName" key, so
     * navigate2Action("a.com", id) delivers hostName = "a.com".
     */
    private fun navigate2Action(hostName: String, direction: Int) {
        val bundle = Bundle()
        bundle.putString("hostName", hostName)
        findNavController().navigate(
            direction,
            bundle,
            ComposeNavAnimations.getDefaultNavOptions("sliding horizontal")
        )
    }
    /** The back listener the screen registered goes with its view, so other screens get their back presses. */
    override fun onDestroyView() {
        super.onDestroyView()
        setInteractionListenerCallback(null)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only at view creation, so returning to this fragment hides the
        // toolbar again.
        initComposeFunctionalities()
        showToolbar(false)
    }
}

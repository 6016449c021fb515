/*
 * Lets the drawer's screens reach their host activity and gives them a shared Compose toolbar. The
 * activity calls go through a safe cast, so outside MainActivity they do nothing. DefaultToolbar
 * draws a top app bar in the primary colour with onPrimary icons, the title and subtitle stacked
 * in a column, and the caller's action buttons.
 */
package com.calvodex.pingapp.fragments

import android.view.WindowManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.fragment.app.Fragment
import com.calvodex.pingapp.activities.MainActivity
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * A screen of the drawer: reaches the host activity's toolbar, drawer and back handling.
 */
open class BaseFragment : Fragment() {
    /**
     * Evaluated on each use. It is null while the fragment is detached or hosted by another
     * activity, and then showToolbar, hamburgerIconPressed and setInteractionListenerCallback do
     * nothing.
     */
    private val mainActivity get() = activity as? MainActivity

    fun showToolbar(show: Boolean) {
        mainActivity?.showToolbar(show)
    }

    fun hamburgerIconPressed() {
        mainActivity?.openDrawer()
    }

    /** The listener gets back presses before the navigation does; null removes it. */
    fun setInteractionListenerCallback(listener: InteractionListener?) {
        // The activity keeps the listener after this fragment's view or instance is gone, until a
        // screen passes another listener or null.
        mainActivity?.interactionListener = listener
    }

    /** Compose screens resize with the keyboard, so their text fields stay visible. */
    fun initComposeFunctionalities() {
        // Changes the soft input mode of the whole activity window, so the setting stays in effect
        // for screens shown later.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    companion object {
        /**
         * The default navigationIcon of DefaultToolbar; backIcon is the other icon that callers
         * can pass instead.
         */
        val hamBurgerIcon: ImageVector = Icons.Filled.Menu
        val backIcon: ImageVector = Icons.AutoMirrored.Filled.ArrowBack

        /** The Compose screens' toolbar: title over an optional subtitle, a navigation button, actions. */
        @Composable
        fun DefaultToolbar(
            title: String? = null,
            subTitle: String? = null,
            navigationIcon: ImageVector = hamBurgerIcon,
            onActionButtonPressed: () -> Unit,
            actions: @Composable RowScope.() -> Unit = ComposableSingletonsBaseFragment.`lambda-2`
        ) {
            TopAppBar(
                title = {
                    Column {
                        // A null title draws nothing in its place; a long title is cut to one line
                        // with an ellipsis.
                        if (title != null) {
                            Text(
                                title,
                                color = MaterialTheme.colorScheme.onPrimary,
                                style = MESTypography.titleTextStyle,
                                overflow = TextOverflow.Ellipsis, maxLines = 1
                            )
                        }
                        ComposableSingletonsBaseFragment.`lambda-1`(subTitle)
                    }
                },
                navigationIcon = BaseFragmentCompanionDefaultToolbarClosure2(onActionButtonPressed, navigationIcon),
                actions = actions,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    actionIconContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        }
    }
}

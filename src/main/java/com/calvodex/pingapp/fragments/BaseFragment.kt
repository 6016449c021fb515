package com.calvodex.pingapp.fragments

import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.calvodex.pingapp.activities.MainActivity

/**
 * A screen of the drawer: reaches the host activity's toolbar, drawer and back handling.
 */
open class BaseFragment : Fragment() {
    private val mainActivity get() = activity as? MainActivity

    fun showToolbar(show: Boolean) {
        mainActivity?.showToolbar(show)
    }

    fun hamburgerIconPressed() {
        mainActivity?.openDrawer()
    }

    /** The listener gets back presses before the navigation does; null removes it. */
    fun setInteractionListenerCallback(listener: InteractionListener?) {
        mainActivity?.interactionListener = listener
    }

    /** Compose screens resize with the keyboard, so their text fields stay visible. */
    fun initComposeFunctionalities() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}

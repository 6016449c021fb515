/*
 * Handles back presses by trying to move up the navigation stack, returning true only when
 * navigateUp finds nothing to go back to.
 */
package com.calvodex.pingapp.ui.modules.response_time

import androidx.navigation.NavController
import com.calvodex.pingapp.fragments.InteractionListener

class ResponseTimeResponseTimePageClosure1x1 internal constructor(private val navController: NavController) :
    InteractionListener {
    override fun onBackPressed(): Boolean {
        return !navController.navigateUp()
    }
}

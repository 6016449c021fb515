package com.calvodex.pingapp.ui.modules.ssl_monitor

import androidx.navigation.NavController
import com.calvodex.pingapp.fragments.InteractionListener

/**
 * Handles back press by navigating up; reports unhandled when nothing is left to pop.
 */
class SSLMonitorScreenSSLMonitorPageClosure1x1 internal constructor(private val navController: NavController) :
    InteractionListener {
    /**
     * navigateUp returns false when the back stack has nothing to pop, so the negation reports
     * true and the host goes back.
     */
    override fun onBackPressed() = !navController.navigateUp()
}

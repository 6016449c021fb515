package com.zoho.apptics.rateus

import androidx.fragment.app.Fragment
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleEvents
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener

/**
 *
 * {@link FragmentLifeCycleListener} that adds the screen of each reported fragment to the in-app rating listener
 *
 */
internal class AppticsInAppRatingsFragmentLifeCycle : FragmentLifeCycleListener{

    /**
     * Every event type is treated the same, so each fragment lifecycle event adds its screen
     * again.
     */
    override fun onLifeCycleEvent(event: FragmentLifeCycleEvents, fragment: Fragment) {
        // Anonymous and local classes have no canonical name, so their screens are skipped.
        val screenName = fragment::class.java.canonicalName
        screenName?.let{
            DebugLogger.debug("AppticsRatings- The $screenName  screen has been added to the in-app rating listener.")
            AppticsInAppRatings.addScreen(screenName)
        }
    }
}

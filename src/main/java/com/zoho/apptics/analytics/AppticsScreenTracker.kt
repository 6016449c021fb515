package com.zoho.apptics.analytics

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph

/** SDK class for tracking screen details of the application like user navigated from which screen to which Screen.*/
object AppticsScreenTracker {

    /**
     * Track the user Navigation details between screen[screenName] like user went from which screen to which screen.
     * If this method is called for [screenName] [outScreen] must be called.
     *
     * @param screenName screenName.
     * @return ScreenStartTimeStamp.
     */
    fun inScreen(screenName : String): Long {
        // The log names the screen, but only the returned timestamp identifies this visit to
        // outScreen.
        DebugLogger.debug("$screenName screen attached.")
        // The returned start timestamp is the only handle for ending this visit, so the caller
        // must keep it and pass it to outScreen.
        return ZAnalyticsGraph.screenTracker.processInScreen(screenName)
    }

    /**
     * This method must be called after the [inScreen()].
     * @see inScreen()
     *
     * @param screenStartTimeStamp screenStartTimeStamp.
     */
    fun outScreen(screenStartTimeStamp : Long) {
        // Ends the visit whose start timestamp came from inScreen, so two visits of the same
        // screen can be told apart.
        ZAnalyticsGraph.screenTracker.processOutScreen(screenStartTimeStamp)
        DebugLogger.debug("$screenStartTimeStamp screen detached")
    }


    /**
     * To track Screens that are not in Activity or Fragment or some reusable component.
     *
     * This method must be paired with [endUniqueScreen] Method.
     *
     * @param screenName a key String that defines each unique activity among your application eg: "ap_home_screen"
     */
    fun startUniqueScreen(screenName: String) {
        DebugLogger.debug("$screenName screen attached.")
        // The start timestamp is dropped here; the visit is later closed by screenName through
        // endUniqueScreen, so the name must match exactly.
        ZAnalyticsGraph.screenTracker.processInScreen(screenName)
    }

    /**
     * To track Screens that are not in Activity or Fragment or some reusable component.
     *
     * This method must be paired with [startUniqueScreen] Method.
     *
     * @see startUniqueScreen
     * @param screenName a key String that defines each unique activity among your application eg: "ap_home_screen"
     */
    fun endUniqueScreen(screenName: String) {
        // Closes by name rather than timestamp, so this only pairs with a startUniqueScreen that
        // used the same screenName.
        ZAnalyticsGraph.screenTracker.processOutScreen(screenName)
        DebugLogger.debug("$screenName screen detached")
    }
}

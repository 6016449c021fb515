package com.zoho.apptics.analytics.internal.screen

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getCurrentTime
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks open screens in two separate maps, one keyed by entry time and one keyed by name; a
 * screen lives in only the map it was entered through.
 */
class ScreenTracker {
    /**
     * Keeps track of foreground screens as Screen data class with entry time as key
     */
    private val foregroundScreens: ConcurrentHashMap<Long, Screen> = ConcurrentHashMap()

    /**
     * Keeps track of foreground screens as Screen data class with screen name as key
     */
    private val stringBasedForegroundScreens: ConcurrentHashMap<String, Screen> = ConcurrentHashMap()

    /**
     * Name of the most recently entered screen, reported with events.
     */
    var currentScreen = ""
        private set

    /**
     * Creates a screen record holding its entry time and the current device state.
     *
     * @param screenName Screen name
     */
    private fun inScreen(screenName: String, startTime: Long): Screen {
        val screenObj = Screen(screenName)
        screenObj.startTime = startTime
        // The context is read here, its value is not used
        AppticsAnalytics.context
        screenObj.serviceProvider = AppticsModule.serviceProvider
        screenObj.orientation = AppticsModule.orientation.value
        screenObj.batteryIn = AppticsModule.batteryLevel
        screenObj.edge= AppticsModule.edgeStatus
        screenObj.networkStatus = AppticsModule.networkStatus
        return screenObj
    }

    /**
     * Records the exit time and the end-of-screen state on the given screen.
     *
     * @param screen  used to store data
     * @param outTime out time stamp
     */
    private fun recordOut(screen: Screen, outTime: Long) {
        screen.endTime = outTime
        screen.sessionStartTime = AppticsModule.sessionStartTime
        // The context is read here, its value is not used
        AppticsAnalytics.context
        screen.batteryOut = AppticsModule.batteryLevel
    }

    /**
     * Logs the exit time of all the screens which are still in foreground.
     */
    fun endForegroundScreens() {
        try {
            // Iterating a ConcurrentHashMap while entries are removed is allowed and does not
            // throw, so each key can be processed and removed in the same loop.
            for (l in foregroundScreens.keys()) {
                processOutScreen(l)
            }
        } catch (e: Exception) {
            DebugLogger.error("Exception on ending screens automatically", e)
        }
        // A separate try keeps a failure in the timestamp map from stopping the name-keyed screens
        // from being ended.
        try {
            for (s in stringBasedForegroundScreens.keys()) {
                processOutScreen(s)
            }
        } catch (e: Exception) {
            DebugLogger.error("Exception on ending screens automatically", e)
        }
    }


    /**
     * Screen tracking process is to save screen data like [Screen.batteryIn],
     * [Screen.serviceProvider] etc against the screen name and use it to calculate the
     * [Screen.batteryOut],[Screen.endTime] etc. Then the data is added as engagement data.
     * In this process, for each screen in time we store start time on which it was first
     * in and use it as a key.
     *
     * A screen can be tracked both by their screen name and start time. (Only one way at a time).
     *
     * Way 1 : On entering the screen, use this method to save the screen data (won't send any data
     * yet). It returns the entry timestamp. Later, when exiting the screen, call the
     * 'processOutscreen' method and pass this stored timestamp to it. This way several
     * instances of the same screen can be tracked.
     *
     * Way 2 : Just before entering the screen, call [processInScreenAsString] passing the screen
     * name - this will save the screen data in another list against the screen name.
     * similarly, Just before exiting the screen, call the 'processOutscreen' method passing the
     * screen name.
     *
     * @param screenName Screen name
     */
    fun processInScreen(screenName: String): Long {
        if (AppticsAnalytics.automaticOutScreenTracking) {
            DebugLogger.debug("Automatically ending foreground screens")
            // Closes every open screen in both maps before the new one is recorded, so only one
            // screen stays open at a time.
            endForegroundScreens()
        }
        val startTime = getCurrentTime()
        // Two calls within the same clock tick get the same key, and the later screen replaces the
        // earlier one without being reported.
        foregroundScreens[startTime] = inScreen(screenName, startTime)
        currentScreen = screenName
        return startTime
    }

    fun processInScreenAsString(screenName: String) {
        if (AppticsAnalytics.automaticOutScreenTracking) {
            DebugLogger.debug("Automatically ending foreground screens")
            endForegroundScreens()
        }
        val startTime = getCurrentTime()
        // Entering a name that is already open replaces its record, losing the earlier entry data.
        stringBasedForegroundScreens[screenName] = inScreen(screenName, startTime)
        currentScreen = screenName
    }

    fun processOutScreen(screenName: String) {
        try {
            // An unknown or already-closed name does nothing, so calling this twice reports the
            // screen only once.
            stringBasedForegroundScreens[screenName]?.run {
                val outTime = getCurrentTime()
                recordOut(
                    this,
                    outTime
                )
                // Reported before removal; if reporting throws, the entry stays in the map and can
                // be ended again later.
                AppticsAnalytics.addEngagementData(this)
            }
            stringBasedForegroundScreens.remove(
                screenName
            )
        } catch (e: Exception) {
            DebugLogger.error("Exception on processing out screen", e)
        }
    }

    /**
     * The parameter can be set using the return value of the 'processInscreen' method.
     *
     * Refer to this [ScreenTracker.processInScreen]  for more details.
     *
     * @param screenStartTimeStamp timestamp
     */
    fun processOutScreen(screenStartTimeStamp: Long) {
        try {
            // Key must be the exact value returned by processInScreen; any other timestamp matches
            // nothing.
            foregroundScreens[screenStartTimeStamp]?.run {
                val outTime = getCurrentTime()
                recordOut(
                    this,
                    outTime
                )
                AppticsAnalytics.addEngagementData(this)
            }
            foregroundScreens
                .remove(screenStartTimeStamp)
        } catch (e: Exception) {
            DebugLogger.error("Exception on processing out screen", e)
        }

    }

}

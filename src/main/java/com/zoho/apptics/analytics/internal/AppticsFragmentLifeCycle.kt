/*
 * Reports fragment screens to the shared ScreenTracker and pairs each start with its stop through
 * a start stamp kept per fragment class name, so the stop hands back the stamp that
 * processInScreen returned rather than the name.
 */
package com.zoho.apptics.analytics.internal

import androidx.fragment.app.Fragment
import com.zoho.apptics.analytics.internal.screen.ScreenTracker
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleEvents
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener

class AppticsFragmentLifeCycle(private val screenTracker: ScreenTracker) :
    FragmentLifeCycleListener {

    /**
     * Keyed by canonical class name, so two instances of one fragment class share an entry and the
     * later start overwrites the earlier stamp, and entries are not removed on stop.
     */
    private val fragmentStartTimeStampMap = HashMap<String, Long>()

    override fun onLifeCycleEvent(event: FragmentLifeCycleEvents, fragment: Fragment) {
        when (event) {
            FragmentLifeCycleEvents.ON_START -> {
                val fragmentClass = fragment.javaClass.canonicalName
                fragmentClass?.let {
                    val startStamp = screenTracker.processInScreen(it)
                    fragmentStartTimeStampMap[it] = startStamp
                }
            }
            FragmentLifeCycleEvents.ON_STOP -> {
                val fragmentClass = fragment.javaClass.canonicalName
                fragmentClass?.let {
                    val startStamp = fragmentStartTimeStampMap[it]
                    startStamp?.let { stmp ->
                        screenTracker.processOutScreen(stmp)
                    }
                }
            }
            else -> {

            }
        }
    }
}

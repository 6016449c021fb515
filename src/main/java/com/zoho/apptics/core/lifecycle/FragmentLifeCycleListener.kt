package com.zoho.apptics.core.lifecycle

import androidx.fragment.app.Fragment

/**
 * Only fragments hosted by an AppCompatActivity are reported, because other activities fail the
 * cast and are skipped. Callbacks are registered recursively, so child fragments send events too.
 */
interface FragmentLifeCycleListener {

    /**
     * The dispatched fragment corresponds to the fragment on which [FragmentLifeCycleEvents] was triggered.
     *
     * [FragmentLifeCycleEvents.ON_START] will be dispatched immediately after onResume() of the particular fragment
     *
     * [FragmentLifeCycleEvents.ON_STOP] will be dispatched immediately after onPause() of the particular fragment
     *
     * Custom events that are triggered after fragment is started or stopped can be dispatched based on these events. (Ex: UI gestures, widget state)
     *
     * @param [event] Enum class - [FragmentLifeCycleEvents]
     * @param [fragment] Instance of [androidx.fragment.app.Fragment] for which the life cycle event has been triggered
     *
     */
    fun onLifeCycleEvent(event: FragmentLifeCycleEvents,fragment: Fragment)
}

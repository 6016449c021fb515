package com.zoho.apptics.core.lifecycle

import android.app.Activity

/**
 * Listeners come from AppticsModule.activityLifecycleListeners and are called in list order,
 * inside the lifecycle callback. ON_STOP arrives before the 500 ms background check runs.
 */
interface ActivityLifeCycleListener {

    /**
     * The dispatched activity corresponds to the activity on which [ActivityLifeCycleEvents] was triggered.
     *
     * [ActivityLifeCycleEvents.ON_START] will be dispatched immediately after onResume() of a particular activity
     *
     * [ActivityLifeCycleEvents.ON_STOP] will be dispatched immediately after onPause() of the particular activity
     *
     * Custom events that are triggered after activity is started or stopped can be dispatched based on these events. (Ex: UI gestures, widget state)
     *
     * @param [event] Enum class - [ActivityLifeCycleEvents]
     * @param [activity] Instance of [android.app.Activity] for which the life cycle event has been triggered
     *
     */
    fun onLifeCycleEvent(event: ActivityLifeCycleEvents,activity: Activity)
}

package com.zoho.apptics.core.lifecycle

/**
 * ON_START reaches listeners before ON_STOP. On a resume, it is sent before the activity-level
 * ON_START.
 */
interface AppLifeCycleListener {
    /**
     * [AppLifeCycleEvents.ON_START] will be dispatched at Application launch. This is dispatched when any activity'ss onResume() is called.
     *
     * [AppLifeCycleEvents.ON_STOP] will be dispatched when app goes to background. Will be dispatched after any of activitys' onPause() is called.
     *
     * Custom events that are triggered after app is started or stopped can be dispatched based on these events. (Ex: UI gestures, widget state)
     *
     * @param [event] Enum class - [AppLifeCycleEvents]
     *
     */
    fun onLifeCycleEvent(event:AppLifeCycleEvents)
}

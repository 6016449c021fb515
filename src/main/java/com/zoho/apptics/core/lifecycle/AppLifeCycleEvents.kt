package com.zoho.apptics.core.lifecycle

/**
 * ON_STOP fires only if no activity resumes within 500 ms of a pause.
 */
enum class AppLifeCycleEvents{
    /**
     * Application ON_START
     *
     * Dispatched at Application launch. This is dispatched when any activity'ss onResume() is called.
     */
    ON_START,
    /**
     * Application ON_STOP
     *
     * Dispatched when app goes to background. Will be dispatched after any of activitys' onPause() is called.
     */
    ON_STOP
}

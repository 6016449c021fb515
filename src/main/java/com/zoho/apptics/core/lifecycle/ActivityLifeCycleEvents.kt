package com.zoho.apptics.core.lifecycle

/**
 * Raised from onActivityResumed and onActivityPaused, never from the started or stopped callbacks.
 */
enum class ActivityLifeCycleEvents{
    /**
     * Activity ON_START
     *
     * Dispatched immediately after onResume()
     */
    ON_START,
    /**
     * Activity ON_STOP
     *
     * Dispatched immediately after onPause()
     */
    ON_STOP
}

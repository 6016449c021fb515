package com.zoho.apptics.core.lifecycle

/**
 * Raised from onFragmentResumed and onFragmentPaused, including for nested child fragments.
 */
enum class FragmentLifeCycleEvents{
    /**
     * Fragment ON_START
     *
     * Dispatched immediately after onResume()
     */
    ON_START,
    /**
     * Fragment ON_STOP
     *
     * Dispatched immediately after onPause()
     */
    ON_STOP
}

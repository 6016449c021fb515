/*
 * Lazily creates one crash listener and one lifecycle listener, and holds the launch flag they
 * share.
 */
package com.zoho.apptics.crash

internal object AppticsCrashGraph {

    val crashTracker by lazy {
        // AppticsCrashTracker.context is read on first access, so the tracker's context must be
        // set before then.
        AppticsCrashListener(AppticsCrashTracker.context)
    }
    val activityLifeCycle by lazy {
        AppticsActivityLifeCycle()
    }

    var isLaunching = false

}

/*
 * Each invocation creates a new CrashListener wired to the graph's engagement manager, lifecycle
 * dispatcher and debug view.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.CrashListener

internal object CrashListenerProvider :
    () -> CrashListener by ({
        CrashListener(
            AppticsCoreGraph.appticsEngagementManager,
            AppticsCoreGraph.appticsLifeCycleDispatcher,
            AppticsCoreGraph.debugView
        )
    })

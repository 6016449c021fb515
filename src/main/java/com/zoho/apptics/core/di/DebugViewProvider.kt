/*
 * Each invocation returns a new DebugViewImpl, taking nothing from the graph.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.DebugViewImpl

internal object DebugViewProvider :
    () -> DebugViewImpl by ({
        DebugViewImpl()
    })

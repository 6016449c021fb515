/*
 * Each invocation builds a new SyncManagerImpl from the graph's preferences, tracking state,
 * exception and engagement managers, remote logs manager and module updates.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.sync.SyncManagerImpl

/**
 * Arguments are passed by position, so their order has to follow SyncManagerImpl's constructor
 * parameters.
 */
internal object SyncManagerProvider :
    () -> SyncManagerImpl by ({
        /**
         * Invoking also reads remoteLogsManager from the graph.
         */
        SyncManagerImpl(
            AppticsCoreGraph.corePreference,
            AppticsCoreGraph.appticsDeviceTrackingState,
            AppticsCoreGraph.appticsExceptionManager,
            AppticsCoreGraph.appticsEngagementManager,
            AppticsCoreGraph.remoteLogsManager,
            AppticsCoreGraph.appticsModuleUpdates
        )
    })

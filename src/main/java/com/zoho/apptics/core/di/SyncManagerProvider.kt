package com.zoho.apptics.core.di

import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.sync.SyncManagerImpl

internal object SyncManagerProvider :
    () -> SyncManagerImpl by ({
        /**
         * Invoking also reads remoteLogsManager from the graph, and the tracking-state cast can
         * throw ClassCastException.
         */
        SyncManagerImpl(
            AppticsCoreGraph.corePreference,
            AppticsCoreGraph.appticsDeviceTrackingState as AppticsDeviceTrackingState,
            AppticsCoreGraph.appticsExceptionManager,
            AppticsCoreGraph.appticsEngagementManager,
            AppticsCoreGraph.remoteLogsManager,
            AppticsCoreGraph.appticsModuleUpdates
        )
    })

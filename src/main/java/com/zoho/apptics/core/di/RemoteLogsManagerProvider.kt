package com.zoho.apptics.core.di

import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.remotelogging.RemoteLogsManagerImpl

internal object RemoteLogsManagerProvider :
    () -> RemoteLogsManagerImpl by ({
        /**
         * The cast throws ClassCastException at call time if the graph's tracking state is not an
         * AppticsDeviceTrackingState.
         */
        RemoteLogsManagerImpl(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.corePreference,
            AppticsCoreGraph.appticsDeviceManager,
            AppticsCoreGraph.appticsUserManager,
            AppticsCoreGraph.appticsDeviceTrackingState as AppticsDeviceTrackingState,
            AppticsCoreGraph.appticsAuthProtocol
        )
    })

/*
 * Each invocation builds a new RemoteLogsManagerImpl from the context, core preferences, device
 * manager, user manager, tracking state and auth protocol, all read from AppticsCoreGraph when
 * called.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.remotelogging.RemoteLogsManagerImpl

internal object RemoteLogsManagerProvider :
    () -> RemoteLogsManagerImpl by ({
        RemoteLogsManagerImpl(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.corePreference,
            AppticsCoreGraph.appticsDeviceManager,
            AppticsCoreGraph.appticsUserManager,
            AppticsCoreGraph.appticsDeviceTrackingState,
            AppticsCoreGraph.appticsAuthProtocol
        )
    })

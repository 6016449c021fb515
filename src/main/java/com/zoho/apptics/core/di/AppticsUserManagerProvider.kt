/*
 * Acts as a factory function: invoke is delegated to the lambda, which builds a fresh
 * AppticsUserManagerImpl from the graph's context, network, database, JWT manager and device
 * manager.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.user.AppticsUserManagerImpl

internal object AppticsUserManagerProvider :
    () -> AppticsUserManagerImpl by({
        AppticsUserManagerImpl(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.appticsNetwork,
            AppticsCoreGraph.appticsDB,
            AppticsCoreGraph.jwtManager,
            AppticsCoreGraph.appticsDeviceManager
        )
    })

/*
 * Each invocation creates a new TokenRefresher from the graph's context, database, feature flags
 * and network, read at call time.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.jwt.TokenRefresher

internal object TokenRefresherProvider :
    () -> TokenRefresher by ({
        TokenRefresher(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.appticsDB,
            AppticsCoreGraph.featureFlag,
            AppticsCoreGraph.appticsNetwork
        )
    })

/*
 * Each invocation builds a new AppticsJwtManagerImpl from the graph's database, token generator
 * and token refresher, read at call time.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.jwt.AppticsJwtManagerImpl

internal object JwtManagerProvider :
    () -> AppticsJwtManagerImpl by ({
        AppticsJwtManagerImpl(
            AppticsCoreGraph.appticsDB,
            AppticsCoreGraph.tokenGenerator,
            AppticsCoreGraph.tokenRefresher
        )
    })

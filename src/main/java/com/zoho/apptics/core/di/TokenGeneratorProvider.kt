/*
 * Each invocation creates a new FreshTokenGenerator from the graph's context, feature flags and
 * network client.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.jwt.FreshTokenGenerator

internal object TokenGeneratorProvider :
    () -> FreshTokenGenerator by ({
        FreshTokenGenerator(
            AppticsCoreGraph.appContext,
            AppticsCoreGraph.featureFlag,
            AppticsCoreGraph.appticsNetwork
        )
    })

/*
 * Each invocation returns a new FeatureFlagsImpl, built without any graph dependencies.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.featureFlags.FeatureFlagsImpl

internal object FeatureFlagProvider :
    () -> FeatureFlagsImpl by ({
        FeatureFlagsImpl()
    })

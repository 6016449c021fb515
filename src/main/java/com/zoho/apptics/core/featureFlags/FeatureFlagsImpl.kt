/*
 * Answers feature checks from values fixed in the enum. All three entries are set to true, so each
 * check returns true.
 */
package com.zoho.apptics.core.featureFlags

class FeatureFlagsImpl : FeatureFlags {

    override fun isFeatureEnabled(feature: Features): Boolean {
        return feature.isEnabled
    }

    enum class Features(val isEnabled: Boolean) {
        WITH_RETROFIT(true),
        CRASH_UNIFICATION(true),
        EVENTS_REVAMP(true)
    }

}

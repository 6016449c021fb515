/*
 * Suspending block that watches ratingsModuleConfiguration and rebuilds criteria whenever a
 * received non-null config differs from the last stored one.
 */
package com.zoho.apptics.rateus

import com.zoho.apptics.DebugLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class AppticsInAppRatingsOnInitClosure3 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
       DebugLogger.debug("AppticsRatings: Listening for Ratings configs.")
        // collectLatest cancels handling of an older config if a newer one arrives midway.
        AppticsInAppRatings.ratingsModuleConfiguration.collectLatest {
            DebugLogger.debug("AppticsRatings: Configs from network received.")
            DebugLogger.debug("AppticsRatings: " + (it?.toString() ?: "null"))
            // A null emission is skipped, leaving current criteria and progress untouched.
            if (it == null)
                return@collectLatest
            // Comparing toString() text with the saved lastNetworkResponse means an identical
            // resend keeps existing progress; only a changed config clears it.
            if (AppticsInAppRatings.getPreviousSessionResponse() != it.toString()) {
                // Clear all values which were tracked based on previous configuration
                DebugLogger.debug("AppticsRatings: Local configs not matching Network config.")
                AppticsInAppRatings.clearCriterionAndProgress()

                // Store the latest configuration.
                AppticsInAppRatings.sharedPreferences.edit()
                    .putString("lastNetworkResponse", it.toString()).apply()

                // Parse configuration and get criteria
                AppticsInAppRatings.getCriterion(it)
            }
        }
    }
}

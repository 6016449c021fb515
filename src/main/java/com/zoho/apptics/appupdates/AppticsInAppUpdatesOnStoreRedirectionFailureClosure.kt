package com.zoho.apptics.appupdates

/**
 * Takes no action when redirecting to the store fails.
 */
internal object AppticsInAppUpdatesOnStoreRedirectionFailureClosure : () -> Unit {
    /**
     * Failures are ignored, so nothing retries and no callback runs.
     */
    override fun invoke() {}
}

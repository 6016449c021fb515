package com.zoho.apptics.appupdates

/**
 * Installs the downloaded flexible update.
 */
internal object AppticsInAppUpdatesOnFlexibleUpdateDownloadedClosure : () -> Unit {
    /**
     * Called once the flexible update download completes.
     */
    override fun invoke() {
        AppticsInAppUpdates.installFlexibleUpdate()
    }
}

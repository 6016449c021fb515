package com.calvodex.pingapp.ui.common.components.sidenav.custom_components

/**
 * States of the in-app update entry.
 */
internal enum class AppUpdateStatus {
    /**
     * Set when the fetched info reports an available update.
     */
    AVAILABLE,
    DOWNLOADING,
    DOWNLOADED,
    NOT_AVAILABLE
}

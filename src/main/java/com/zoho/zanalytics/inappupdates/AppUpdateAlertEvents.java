package com.zoho.zanalytics.inappupdates;

import java.io.Serializable;

/**
 *  This Enum returns the events after performing some actions
 *
 */
public enum AppUpdateAlertEvents implements Serializable {
    /**
     * This Event occurs if update type is {@link com.google.android.play.core.install.model.InstallStatus#UNKNOWN} when using flexible flow
     */
    FLEXIBLE_FLOW_UNKNOWN,
    /**
     * This Event occurs if update type is {@link com.google.android.play.core.install.model.InstallStatus#PENDING} when using flexible flow
     */
    FLEXIBLE_FLOW_PENDING,
    /**
     * This Event occurs if update type is {@link com.google.android.play.core.install.model.InstallStatus#DOWNLOADING} when using flexible flow
     */
    FLEXIBLE_FLOW_DOWNLOADING,
    /**
     * This Event occurs if update type is {@link com.google.android.play.core.install.model.InstallStatus#DOWNLOADED} when using flexible flow
     */
    FLEXIBLE_FLOW_DOWNLOADED,
    /**
     * This Event occurs if update type is {@link com.google.android.play.core.install.model.InstallStatus#INSTALLING} when using flexible flow
     */
    FLEXIBLE_FLOW_INSTALLING,
    /**
     * This Event occurs if update type is {@link com.google.android.play.core.install.model.InstallStatus#INSTALLED} when using flexible flow
     */
    FLEXIBLE_FLOW_INSTALLED,
    /**
     * This Event occurs if update type is {@link com.google.android.play.core.install.model.InstallStatus#FAILED} when using flexible flow
     */
    FLEXIBLE_FLOW_FAILED,
    /**
     * This Event occurs if update type is {@link com.google.android.play.core.install.model.InstallStatus#CANCELED}, when using a flexible flow
     */
    FLEXIBLE_FLOW_CANCELLED,
    /**
     * This event occurs when the immediate update flow is cancelled
     */
    IMMEDIATE_FLOW_CANCELLED,
    /**
     * This event occurs when the update is installed through the immediate update flow
     */
    IMMEDIATE_FLOW_INSTALLED,
    /**
     * This event will be occurred if the app failed to start immediate update flow
     */
    IMMEDIATE_FLOW_FAILED,
    /**
     * This event occurs when the Continue option is chosen for an unsupported update
     */
    ZA_UNSUPPORTED_UPDATE_CONTINUE_EVENT,
    /**
     * This event occurs for an unsupported update
     */
    ZA_UNSUPPORTED_UPDATE,
    /**
     * This event occurs when the Update option of the alert is clicked
     */
    ZA_UPDATE_EVENT,
    /**
     * This event occurs when the Remind Later option of the alert is clicked
     */
    ZA_REMIND_ME_LATER_EVENT,
    /**
     * This event occurs when the Ignore option of the alert is clicked
     */
    ZA_IGNORE_EVENT,
    /**
     * This event will occur when the impression for the update check has failed
     */
    IMPRESSION_FAILED_EVENT,
    /**
     * This event occurs when the device does not have play services
     */
    PLAY_SERVICE_NOT_AVAILABLE,
    /**
     * This Event occurs when the update info needed to start the immediate update flow can't be obtained
     */
    CRITERIA_FOR_IMPRESSION_FAILED_EVENT,
}

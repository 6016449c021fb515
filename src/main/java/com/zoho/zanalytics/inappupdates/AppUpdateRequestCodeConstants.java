package com.zoho.zanalytics.inappupdates;

/**
 * These codes tell flexible and immediate flow results apart in onActivityResult, so they must
 * differ from each other and from the host app's own request codes.
 */
public class AppUpdateRequestCodeConstants {
    /**
     * A constant used for the AppUpdateManager's startUpdateFlowForResult method when using the
     * FLEXIBLE update
     */
    public static final int ZA_FLEXIBLE_REQUEST_CODE = 599;

    /**
     * A constant used for the AppUpdateManager's startUpdateFlowForResult method when using the
     * IMMEDIATE update
     */
    public static final int ZA_IMMEDIATE_REQUEST_CODE = 601;
}

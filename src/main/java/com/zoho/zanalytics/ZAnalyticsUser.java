package com.zoho.zanalytics;

/**
 * The User class for crash reporting and usage statistics.
 */
public class ZAnalyticsUser {

    String  emailId;
    String  isPfx;
    String  dclPfx;
    String  dclBd;

    boolean isCrashReportingEnabled;
    boolean isUsageStatsEnabled;
    boolean isTrackingAnonymously;

    /**
     * Gets the user's mailId.<br><br>
     *
     * @return The user's mailId value. <br><br>
     * Returns null if it does not exist.<br><br>
     */
    public String getEmailId() {
        return emailId;
    }

    void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * Gets the user's IAM Prefix.<br><br>
     *
     * @return The user's IAM Prefix value. <br><br>
     * Returns null if it does not exist.<br><br>
     */
    public String getIsPfx() {
        return isPfx;
    }

    void setIsPfx(String isPfx) {
        this.isPfx = isPfx;
    }

    /**
     * Gets the user's DCL Prefix.<br><br>
     *
     * @return The user's DCL Prefix value. <br><br>
     * Returns null if it does not exist.<br><br>
     */
    public String getDclPfx() {
        return dclPfx;
    }

    void setDclPfx(String dclPfx) {
        this.dclPfx = dclPfx;
    }

    /**
     * Gets the user's DCL BD.<br><br>
     *
     * @return The user's DCL BD value. <br><br>
     * Returns null if it does not exist.<br><br>
     */
    public String getDclBd() {
        return dclBd;
    }

    void setDclBd(String dclBd) {
        this.dclBd = dclBd;
    }

    /**
     * Checks whether the user enables Crash reporting or not.<br><br>
     *
     * @return true if the user enables Crash reporting. <br>
     * false otherwise.<br><br>
     */
    public boolean isCrashReportingEnabled() {
        return isCrashReportingEnabled;
    }

    void setCrashReportingEnabled(boolean crashReportingEnabled) {
        isCrashReportingEnabled = crashReportingEnabled;
    }

    /**
     * Checks whether the user enables Usage analytics or not.<br><br>
     *
     * @return true if the user enables Usage analytics. <br>
     * false otherwise.<br><br>
     */
    public boolean isUsageStatsEnabled() {
        return isUsageStatsEnabled;
    }

    void setUsageStatsEnabled(boolean usageStatsEnabled) {
        isUsageStatsEnabled = usageStatsEnabled;
    }

    /**
     * Gets if the reporting is anonymous.<br><br>
     *
     * @return true if the reporting is anonymous. <br>
     * false otherwise.<br><br>
     */
    public boolean isTrackingAnonymously() {
        return isTrackingAnonymously;
    }

    void setTrackingAnonymously(boolean trackingAnonymously) {
        isTrackingAnonymously = trackingAnonymously;
    }

}

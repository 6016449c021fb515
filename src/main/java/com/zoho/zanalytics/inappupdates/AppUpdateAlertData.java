package com.zoho.zanalytics.inappupdates;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class consists of required data for showing Update alert.
 */
public class AppUpdateAlertData implements Parcelable {
    /**
     * Field order matters. The Parcel constructor and writeToParcel must both use this sequence:
     * eleven strings, then two ints.
     */
    private String updateId;
    private String currentVersion;
    /**
     * Stored URL-encoded, because the fragment runs this text and featureTitle through
     * URLDecoder.decode before showing them. For example, "New%20features+here" is shown as "New
     * features here".
     */
    private String feature;
    private String featureTitle;
    /**
     * The three button texts start as empty strings rather than null. A value read back from a
     * parcel replaces them with whatever was written, including null.
     */
    private String remindLaterText = "";
    private String updateNowText = "";
    private String neverAgainText = "";
    /**
     * Compared as text. "2" hides Ignore, "3" hides Ignore and Remind Later, and any other value
     * shows all three buttons. Must not be null once the alert is shown.
     */
    private String option;
    private String reminder;
    private String metaData;
    /**
     * When set and non-empty, and the update is not a forced one, Update opens this URL instead of
     * the Play Store.
     */
    private String customStoreUrl;
    private int toForceTime = 0;
    private int alertType;

    AppUpdateAlertData() {
    }

    /**
     * Reads must follow the exact order of writeToParcel. Moving or adding a field on only one
     * side shifts every later value into the wrong field.
     */
    protected AppUpdateAlertData(Parcel in) {
        updateId = in.readString();
        currentVersion = in.readString();
        feature = in.readString();
        featureTitle = in.readString();
        remindLaterText = in.readString();
        updateNowText = in.readString();
        neverAgainText = in.readString();
        option = in.readString();
        reminder = in.readString();
        metaData = in.readString();
        customStoreUrl = in.readString();
        toForceTime = in.readInt();
        alertType = in.readInt();
    }

    /**
     * Mirrors the Parcel constructor order. Change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(updateId);
        dest.writeString(currentVersion);
        dest.writeString(feature);
        dest.writeString(featureTitle);
        dest.writeString(remindLaterText);
        dest.writeString(updateNowText);
        dest.writeString(neverAgainText);
        dest.writeString(option);
        dest.writeString(reminder);
        dest.writeString(metaData);
        dest.writeString(customStoreUrl);
        dest.writeInt(toForceTime);
        dest.writeInt(alertType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. The fragment relies on it when it reads "versionAlertData" from its
     * arguments.
     */
    public static final Creator<AppUpdateAlertData> CREATOR = new Creator<AppUpdateAlertData>() {
        @Override
        public AppUpdateAlertData createFromParcel(Parcel in) {
            return new AppUpdateAlertData(in);
        }

        @Override
        public AppUpdateAlertData[] newArray(int size) {
            return new AppUpdateAlertData[size];
        }
    };

    /**
     * Returns the update id
     * @return {@link String} of updateId
     */
    public String getUpdateId() {
        return updateId;
    }

    /**
     * Sets the update id
     * @param updateId Update Id
     */
    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    /**
     * Gets the current version of the app
     * @return Version of the App
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Sets the current version of the app
     * @param currentVersion Current Version
     */
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * Gets the Feature
     * @return Feature
     */
    public String getFeature() {
        return feature;
    }

    /**
     * Sets the Feature
     * @param feature Features list
     */
    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * Gets the Feature Title
     * @return Feature Title
     */
    public String getFeatureTitle() {
        return featureTitle;
    }

    /**
     * Sets the Feature Title
     * @param featureTitle Feature Title
     */
    public void setFeatureTitle(String featureTitle) {
        this.featureTitle = featureTitle;
    }

    /**
     * Gets the text of the Remind Later option
     * @return Remind Later text
     */
    public String getRemindLaterText() {
        return remindLaterText;
    }

    /**
     * Sets the text of the Remind Later option
     * @param remindLaterText Remind Later Text
     */
    public void setRemindLaterText(String remindLaterText) {
        this.remindLaterText = remindLaterText;
    }

    /**
     * Gets the text of the Update option
     * @return Update text
     */
    public String getUpdateNowText() {
        return updateNowText;
    }

    /**
     * Sets the text of the Update option
     * @param updateNowText Update text
     */
    public void setUpdateNowText(String updateNowText) {
        this.updateNowText = updateNowText;
    }

    /**
     * Gets the text of the Ignore option
     * @return Ignore text
     */
    public String getNeverAgainText() {
        return neverAgainText;
    }

    /**
     * Sets the text of the Ignore option
     * @param neverAgainText Ignore text
     */
    public void setNeverAgainText(String neverAgainText) {
        this.neverAgainText = neverAgainText;
    }

    /**
     * Gets the Alert Option
     * @return Alert option
     */
    public String getOption() {
        return option;
    }

    /**
     * Sets the Alert Option
     * @param option Alert option
     * "2" hides the Ignore option, "3" hides both the Ignore and Remind Later options
     */
    public void setOption(String option) {
        this.option = option;
    }

    /**
     * Gets the reminder interval
     * @return Reminder interval value
     */
    public String getReminder() {
        return reminder;
    }

    /**
     * Sets the reminder interval
     * @param reminder Reminder interval value
     */

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    /**
     * Gets the meta data
     * @return Meta Data
     */
    public String getMetaData() {
        return metaData;
    }

    /**
     * Sets the meta Data
     * @param metaData Meta data
     */
    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    /**
     * Gets the Custom Store Url
     * @return Custom Store Url
     */
    public String getCustomStoreUrl() {
        return customStoreUrl;
    }

    /**
     * Sets the Custom Store Url
     * @param customStoreUrl Custom Store url
     */
    public void setCustomStoreUrl(String customStoreUrl) {
        this.customStoreUrl = customStoreUrl;
    }

    /**
     * Gets the force time
     * @return Force time
     */
    public int getToForceTime() {
        return toForceTime;
    }

    /**
     * Sets the force time
     * @param toForceTime Force time
     */
    public void setToForceTime(int toForceTime) {
        this.toForceTime = toForceTime;
    }

    /**
     * Gets the alert type that will be shown
     * @return Alert type
     */
    public int getAlertType() {
        return alertType;
    }

    /**
     * Sets the alert type that will be shown
     * @param alertType Alert type
     */
    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }
}

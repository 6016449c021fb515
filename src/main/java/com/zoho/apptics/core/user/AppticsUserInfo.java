/*
 * Room entity for one user on this device, keyed by a generated rowId. It stores the given user id
 * and app version id, plus appticsUserId, orgId and appticsOrgId, each empty until set, and
 * whether the user came from an older SDK.
 */
package com.zoho.apptics.core.user;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A user set on this device; isCurrent marks the one events are attributed to.
 */
@Entity
public class AppticsUserInfo {

    @NonNull
    private String userId;
    @NonNull
    private String appVersionId;
    private boolean isCurrent;
    /**
     * 0 until Room assigns it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int rowId;
    @NonNull
    private String appticsUserId = "";
    @NonNull
    private String orgId = "";
    @NonNull
    private String appticsOrgId = "";
    private boolean fromOldSDK;

    public AppticsUserInfo(@NonNull String userId, @NonNull String appVersionId, boolean isCurrent) {
        this.userId = userId;
        this.appVersionId = appVersionId;
        this.isCurrent = isCurrent;
    }

    @NonNull public String getUserId() { return userId; }
    public void setUserId(@NonNull String userId) { this.userId = userId; }
    @NonNull public String getAppVersionId() { return appVersionId; }
    public void setAppVersionId(@NonNull String appVersionId) { this.appVersionId = appVersionId; }
    public boolean isCurrent() { return isCurrent; }
    public void setCurrent(boolean current) { isCurrent = current; }
    public int getRowId() { return rowId; }
    public void setRowId(int rowId) { this.rowId = rowId; }
    @NonNull public String getAppticsUserId() { return appticsUserId; }
    public void setAppticsUserId(@NonNull String appticsUserId) { this.appticsUserId = appticsUserId; }
    @NonNull public String getOrgId() { return orgId; }
    public void setOrgId(@NonNull String orgId) { this.orgId = orgId; }
    @NonNull public String getAppticsOrgId() { return appticsOrgId; }
    public void setAppticsOrgId(@NonNull String appticsOrgId) { this.appticsOrgId = appticsOrgId; }
    public boolean isFromOldSDK() { return fromOldSDK; }
    @Ignore public boolean getFromOldSDK() { return fromOldSDK; }
    public void setFromOldSDK(boolean fromOldSDK) { this.fromOldSDK = fromOldSDK; }
}

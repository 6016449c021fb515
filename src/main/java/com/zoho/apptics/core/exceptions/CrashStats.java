/*
 * Room entity for one crash report. crashJson holds the report, deviceRowId and userRowId link it
 * to a device row and a user row, and syncFailedCounter counts failed uploads.
 */
package com.zoho.apptics.core.exceptions;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A crash waiting to be sent.
 */
@Entity
public class CrashStats {

    private int deviceRowId;
    private int userRowId;
    /**
     * Left 0 by the constructor, so Room generates the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int rowId;
    @NonNull
    private String crashJson = "";
    /**
     * Starts at 0 for a new report.
     */
    private int syncFailedCounter;
    /**
     * 0 unless set after construction.
     */
    private long sessionStartTime;

    public CrashStats(int deviceRowId, int userRowId) {
        this.deviceRowId = deviceRowId;
        this.userRowId = userRowId;
    }

    public int getDeviceRowId() { return deviceRowId; }
    public void setDeviceRowId(int deviceRowId) { this.deviceRowId = deviceRowId; }
    public int getUserRowId() { return userRowId; }
    public void setUserRowId(int userRowId) { this.userRowId = userRowId; }
    public int getRowId() { return rowId; }
    public void setRowId(int rowId) { this.rowId = rowId; }
    @NonNull public String getCrashJson() { return crashJson; }
    public void setCrashJson(@NonNull String crashJson) { this.crashJson = crashJson; }
    public int getSyncFailedCounter() { return syncFailedCounter; }
    public void setSyncFailedCounter(int syncFailedCounter) { this.syncFailedCounter = syncFailedCounter; }
    public long getSessionStartTime() { return sessionStartTime; }
    public void setSessionStartTime(long sessionStartTime) { this.sessionStartTime = sessionStartTime; }
}

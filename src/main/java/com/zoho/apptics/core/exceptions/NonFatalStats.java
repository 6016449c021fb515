package com.zoho.apptics.core.exceptions;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A non-fatal exception waiting to be sent; sessionId groups those recorded in one session.
 */
@Entity
public class NonFatalStats {

    private int deviceRowId;
    private int userRowId;
    /**
     * Set by the constructor or the setter; it is a long, unlike the int row references.
     */
    private long sessionId;
    /**
     * 0 before insert, so Room assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    private int rowId;
    @NonNull
    private String nonFatalJson = "";
    /**
     * Counts failed uploads, starting at 0.
     */
    private int syncFailedCounter;
    private long sessionStartTime;

    public NonFatalStats(int deviceRowId, int userRowId, long sessionId) {
        this.deviceRowId = deviceRowId;
        this.userRowId = userRowId;
        this.sessionId = sessionId;
    }

    public int getDeviceRowId() { return deviceRowId; }
    public void setDeviceRowId(int deviceRowId) { this.deviceRowId = deviceRowId; }
    public int getUserRowId() { return userRowId; }
    public void setUserRowId(int userRowId) { this.userRowId = userRowId; }
    public long getSessionId() { return sessionId; }
    public void setSessionId(long sessionId) { this.sessionId = sessionId; }
    public int getRowId() { return rowId; }
    public void setRowId(int rowId) { this.rowId = rowId; }
    @NonNull public String getNonFatalJson() { return nonFatalJson; }
    public void setNonFatalJson(@NonNull String nonFatalJson) { this.nonFatalJson = nonFatalJson; }
    public int getSyncFailedCounter() { return syncFailedCounter; }
    public void setSyncFailedCounter(int syncFailedCounter) { this.syncFailedCounter = syncFailedCounter; }
    public long getSessionStartTime() { return sessionStartTime; }
    public void setSessionStartTime(long sessionStartTime) { this.sessionStartTime = sessionStartTime; }
}

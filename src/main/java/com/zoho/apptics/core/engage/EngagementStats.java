/*
 * Room entity for one pending engagement payload. statsJson holds the data; deviceRowId and
 * userRowId tie it to a device row and a user row. syncFailedCounter counts failed uploads and is
 * stored in the column sync_failed.
 */
package com.zoho.apptics.core.engage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Engagement data (sessions, events, screens ...) waiting to be sent.
 */
@Entity
public class EngagementStats {

    /**
     * Set by the constructor; rowId stays 0 so that Room assigns it on insert.
     */
    private int deviceRowId;
    private int userRowId;
    @PrimaryKey(autoGenerate = true)
    private int rowId;
    @NonNull
    private String statsJson = "";
    @ColumnInfo(name = "sync_failed")
    private int syncFailedCounter;
    /**
     * Defaults to the moment the object is created, in epoch milliseconds.
     */
    @ColumnInfo(name = "timestamp")
    private long timestamp = System.currentTimeMillis();
    /**
     * Zero unless set through the setter.
     */
    private long sessionStartTime;

    public EngagementStats(int deviceRowId, int userRowId) {
        this.deviceRowId = deviceRowId;
        this.userRowId = userRowId;
    }

    public int getDeviceRowId() { return deviceRowId; }
    public void setDeviceRowId(int deviceRowId) { this.deviceRowId = deviceRowId; }
    public int getUserRowId() { return userRowId; }
    public void setUserRowId(int userRowId) { this.userRowId = userRowId; }
    public int getRowId() { return rowId; }
    public void setRowId(int rowId) { this.rowId = rowId; }
    @NonNull public String getStatsJson() { return statsJson; }
    public void setStatsJson(@NonNull String statsJson) { this.statsJson = statsJson; }
    public int getSyncFailedCounter() { return syncFailedCounter; }
    public void setSyncFailedCounter(int syncFailedCounter) { this.syncFailedCounter = syncFailedCounter; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public long getSessionStartTime() { return sessionStartTime; }
    public void setSessionStartTime(long sessionStartTime) { this.sessionStartTime = sessionStartTime; }
}

/*
 * Room entity for one token, keyed by mappedDeviceId, so each id has at most one row. It records
 * when the token was fetched, whether the id is anonymous, and the user ids mapped to it.
 */
package com.zoho.apptics.core.jwt;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.ArrayList;
import java.util.List;

/**
 * A bearer token and the device (or anonymous) id it was issued for.
 */
@Entity
public class AppticsJwtInfo {

    @PrimaryKey
    @NonNull
    private String mappedDeviceId;
    @NonNull
    private String authToken;
    private long fetchedTimeInMillis;
    private boolean isAnonymous;
    private long anonymousIdTime;
    /**
     * Empty unless set.
     */
    @NonNull
    private String mappedIdForRefresh = "";
    /**
     * A list column, so Room can store it only through a type converter.
     */
    @NonNull
    private ArrayList<String> mappedUserIds = new ArrayList<>();

    public AppticsJwtInfo(@NonNull String mappedDeviceId, @NonNull String authToken, long fetchedTimeInMillis, boolean isAnonymous) {
        this.mappedDeviceId = mappedDeviceId;
        this.authToken = authToken;
        this.fetchedTimeInMillis = fetchedTimeInMillis;
        this.isAnonymous = isAnonymous;
    }

    @NonNull public String getMappedDeviceId() { return mappedDeviceId; }
    public void setMappedDeviceId(@NonNull String mappedDeviceId) { this.mappedDeviceId = mappedDeviceId; }
    @NonNull public String getAuthToken() { return authToken; }
    public void setAuthToken(@NonNull String authToken) { this.authToken = authToken; }
    public long getFetchedTimeInMillis() { return fetchedTimeInMillis; }
    public void setFetchedTimeInMillis(long fetchedTimeInMillis) { this.fetchedTimeInMillis = fetchedTimeInMillis; }
    public boolean isAnonymous() { return isAnonymous; }
    public void setAnonymous(boolean anonymous) { isAnonymous = anonymous; }
    public long getAnonymousIdTime() { return anonymousIdTime; }
    public void setAnonymousIdTime(long anonymousIdTime) { this.anonymousIdTime = anonymousIdTime; }
    @NonNull public String getMappedIdForRefresh() { return mappedIdForRefresh; }
    public void setMappedIdForRefresh(@NonNull String mappedIdForRefresh) { this.mappedIdForRefresh = mappedIdForRefresh; }
    @NonNull public ArrayList<String> getMappedUserIds() { return mappedUserIds; }
    public void setMappedUserIds(@NonNull ArrayList<String> mappedUserIds) { this.mappedUserIds = mappedUserIds; }
    @Ignore public void setMappedUserIds(@NonNull List<String> mappedUserIds) { this.mappedUserIds = new ArrayList<>(mappedUserIds); }
}

/*
 * Holds one record or batch read back from storage for the persisted sync loops. Grouped batches
 * use a JSON array, while crash and non-fatal records use one JSON object plus extra text, and all
 * carry their stored device and user ids.
 */
package com.zoho.zanalytics;

import org.json.JSONArray;
import org.json.JSONObject;

class SyncModel {
    private JSONArray formedJsonArray;
    private String did, uid;
    /**
     * Bound passed to the delete calls, and for crashes and non-fatals also the cursor for the
     * next fetch.
     */
    private String lastId;
    private String extraData;
    private JSONObject formedJson;

    JSONArray getFormedJsonArray() {
        return formedJsonArray;
    }

    void setFormedJsonArray(JSONArray formedJsonArray) {
        this.formedJsonArray = formedJsonArray;
    }

    JSONObject getFormedJson() {
        return formedJson;
    }

    void setFormedJson(JSONObject formedJson) {
        this.formedJson = formedJson;
    }

    String getExtraData() {
        return extraData;
    }

    void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    String getUid() {
        return uid;
    }

    void setUid(String uid) {
        this.uid = uid;
    }

    String getDid() {
        return did;
    }

    void setDid(String did) {
        this.did = did;
    }

    String getLastId() {
        return lastId;
    }

    void setLastId(String lastId) {
        this.lastId = lastId;
    }
}

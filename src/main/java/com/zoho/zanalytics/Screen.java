/*
 * Holds one screen visit: a name plus start and end times, as supplied by the caller. It turns
 * them into a JSON object with the keys sessionstarttime, starttime, endtime and screenname. The
 * session start time comes from the inherited getSessionStartTime().
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class Screen extends BasicInfo{
    private String screenName;
    private long startTime;
    private long endTime;

    Screen() {
    }

    /**
     * Builds a new object on each call. Any exception from put makes it return null rather than a
     * partly filled object.
     */
    JSONObject getJson () {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sessionstarttime",getSessionStartTime());
            jsonObject.put("starttime",startTime);
            jsonObject.put("endtime",endTime);
            jsonObject.put("screenname",screenName);

            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject jsonObject = getJson();
        // A null from getJson() yields a null String, not the text "null".
        return (jsonObject == null) ? null : jsonObject.toString();
    }

    String getScreenName() {
        return screenName;
    }

    void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    long getStartTime() {
        return startTime;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    long getEndTime() {
        return endTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}

/*
 * Holds one app session: its start and end times, network edge, orientation, and battery level on
 * entry and exit. It serializes these to JSON. Setters store values as given, with no checks.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class Session{
    private long startTime;
    private long endTime;
    private int wifiStatus;
    private String edge;
    private String orientation;
    private String batteryIn;
    private String batteryOut;

    Session() {
    }

    /**
     * Builds a new object on each call and returns null if put throws. With org.json, putting a
     * null value removes the key, so an unset edge, orientation or battery string is left out of
     * the output.
     */
    JSONObject getJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("starttime", startTime);
            object.put("endtime", endTime);
            object.put("wifistatus",-1);
            object.put("edge", edge);
            object.put("orientation", orientation);
            object.put("batterystatus_in", batteryIn);
            object.put("batterystatus_out", batteryOut);
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // getJson() runs twice here, building two objects; the returned text comes from the
        // second.
        return (getJson() == null) ? null : getJson().toString();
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

    int getWifiStatus() {
        return wifiStatus;
    }

    void setWifiStatus(int wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    String getEdge() {
        return edge;
    }

    void setEdge(String edge) {
        this.edge = edge;
    }

    String getOrientation() {
        return orientation;
    }

    void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    String getBatteryIn() {
        return batteryIn;
    }

    void setBatteryIn(String batteryIn) {
        this.batteryIn = batteryIn;
    }

    String getBatteryOut() {
        return batteryOut;
    }

    void setBatteryOut(String batteryOut) {
        this.batteryOut = batteryOut;
    }
}

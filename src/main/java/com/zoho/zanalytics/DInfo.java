/*
 * Holds one snapshot of device and app attributes as plain fields and renders the reportable
 * subset as a JSON object. getJson copies nine of the fields under lowercase keys, and toString
 * serializes that object, so both reflect the field values at the moment of the call. The udid,
 * jpId and localStateId values are carried on the object but never written into the JSON.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class DInfo {
    private String timezone;
    private String model;
    private String deviceType;
    private String os;
    private String osVersion;
    private String udid, libVersion, appVersionCode, appVersionName, serviceProvider, jpId;
    /**
     * Local id assigned when this snapshot is stored; DInfoProcessor returns it as the device info
     * id when the stored snapshot is reused.
     */
    private int localStateId;

    /*** Device JSON ***/
    JSONObject getJson() {
        // Keys differ from field names: appVersionCode goes under "apprelease" and appVersionName
        // under "appversion", matching the DataContracts.DInfo column names. With org.json, a null
        // field value removes its key, so unset fields are simply absent. Any exception yields
        // null rather than a partly filled object.
        try {
            JSONObject dInfoObj = new JSONObject();
            dInfoObj.put("timezone", timezone);
            dInfoObj.put("model", model);
            dInfoObj.put("devicetype", deviceType);
            dInfoObj.put("os", os);
            dInfoObj.put("osversion", osVersion);
            dInfoObj.put("libversion", libVersion);
            dInfoObj.put("apprelease", appVersionCode);
            dInfoObj.put("appversion", appVersionName);
            dInfoObj.put("serviceprovider", serviceProvider);
            return dInfoObj;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject v = getJson();
        // Returns null, not the text "null", when getJson failed.
        return v == null ? null : v.toString();
    }

    /*** Getters and Setters ***/
    int getLocalStateId() {
        return localStateId;
    }

    void setLocalStateId(int localStateId) {
        this.localStateId = localStateId;
    }

    String getTimezone() {
        return timezone;
    }

    void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    String getUdid() {
        return udid;
    }

    void setUdid(String udid) {
        this.udid = udid;
    }

    String getModel() {
        return model;
    }

    void setModel(String model) {
        this.model = model;
    }

    String getDeviceType() {
        return deviceType;
    }

    void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    String getOs() {
        return os;
    }

    void setOs(String os) {
        this.os = os;
    }

    String getOsVersion() {
        return osVersion;
    }

    void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    String getLibVersion() {
        return libVersion;
    }

    void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    String getAppVersionCode() {
        return appVersionCode;
    }

    void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    String getAppVersionName() {
        return appVersionName;
    }

    void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    String getServiceProvider() {
        return serviceProvider;
    }

    void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    String getJpId() {
        return jpId;
    }

    void setJpId(String jpId) {
        this.jpId = jpId;
    }
}

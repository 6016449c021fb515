/*
 * Holds one crash record and turns it into JSON. getJson builds an outer object with an optional
 * "deviceinfo", present only when the device JSON passes Validator under DEVICE_BODY, and a
 * "crashinfo" object. crashinfo holds the record's fields, the session start time from BasicInfo,
 * and custom properties. The wifi, message and stackTrace fields are not written to the JSON; they
 * are reachable only through their getters.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class Crash extends BasicInfo {
    private long happendat;
    private String screenname;
    private int wifi;
    private String edge;
    private String orientation;
    private String battery;
    private String issue;
    private String packagename;
    private String message;
    private String stackTrace;
    private String customProps;

    /**
     * Returns null if any step throws; the error is logged, and toString then returns null as
     * well.
     */
    JSONObject getJson() {
        try {
            JSONObject crashJson = new JSONObject();
            if(Validator.INSTANCE.validate(Constants.Api.DEVICE_BODY,getDInfoJson().toString())){
                crashJson.put("deviceinfo",getDInfoJson());
            }
            JSONObject crashInfo=new JSONObject();
            crashInfo.put("happendat",happendat);
            crashInfo.put("screenname",screenname);
            crashInfo.put("batterystatus",battery);
            crashInfo.put("edge",edge);
            crashInfo.put("orientation",orientation);
            crashInfo.put("issuename",issue);
            crashInfo.put("bundle",packagename);
            // -1 when no session is active.
            crashInfo.put("sessionstarttime",getSessionStartTime());
            // A per-crash customProps string takes precedence and is stored as a string value;
            // otherwise the shared customProperties object is nested as a JSON object.
            if(customProps==null) {
                if(customProperties!=null) {
                    crashInfo.put("customprop", customProperties);
                }
            }else{
                crashInfo.put("customprop",customProps);
            }
            crashJson.put("crashinfo",crashInfo);
            return crashJson;
        }catch (Exception e){
            Utils.printErrorLog(e);
        }
        return null;
    }

    @Override
    public String toString() {
        JSONObject crashJson=getJson();
        if(crashJson!=null){
            return crashJson.toString();
        }
        return null;
    }

     void setHappendat(long happendat) {
         this.happendat = happendat;
     }

     void setScreenname(String screenname) {
         this.screenname = screenname;
     }

     int getWifi() {
         return wifi;
     }

     void setWifi(int wifi) {
         this.wifi = wifi;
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

     String getBattery() {
         return battery;
     }

     void setBattery(String battery) {
         this.battery = battery;
     }

     String getIssue() {
         return issue;
     }

     void setIssue(String issue) {
         this.issue = issue;
     }

     String getPackagename() {
         return packagename;
     }

     void setPackagename(String packagename) {
         this.packagename = packagename;
     }

     String getMessage() {
         return message;
     }

     void setMessage(String message) {
         this.message = message;
     }

     String getStackTrace() {
         return stackTrace;
     }

     void setStackTrace(String stackTrace) {
         this.stackTrace = stackTrace;
     }

     String getCustomProps() {
         return customProps;
     }

     void setCustomProps(String customProps) {
         this.customProps = customProps;
     }
}

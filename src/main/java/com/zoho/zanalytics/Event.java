/*
 * Value object for one analytics event, turned into JSON by getJson for the processor's in-memory
 * list. An event is identified either by name plus group or, when no name is set, by a nonzero
 * numeric id. Custom properties are nested under customprop, and the whole group is dropped when
 * the validator rejects the full body.
 */
package com.zoho.zanalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class Event extends BasicInfo {

    private String activityName,event,eventGroup;
    /**
     * Times are epoch milliseconds from Utils. endTime stays 0 unless a timed event set it, yet
     * endtime is always written.
     */
    private long startTime,endTime,eventId;
    private HashMap<String,String> customProps;

    /**
     * Returns null if any JSONObject operation throws; toString passes that null on.
     */
    JSONObject getJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("screenname", activityName);
            jsonObject.put("sessionstarttime", getSessionStartTime());
            jsonObject.put("starttime", startTime);
            jsonObject.put("endtime", endTime);
            // The name takes precedence over the id, and a blank group becomes j_default; for
            // example group "  " yields eventgroup j_default. If the name is empty and the id is
            // 0, neither key is written.
            if (event != null && !event.isEmpty()) {
                jsonObject.put("event", event);
                jsonObject.put("eventgroup",eventGroup!=null&&!eventGroup.trim().isEmpty()?eventGroup:"j_default");
            }
            else if(eventId != 0){
                jsonObject.put("eventid", eventId);
            }
            if (customProps != null && !customProps.isEmpty()) {
                JSONObject jsonCustomProps = new JSONObject();
                Set<Map.Entry<String, String>> entrySet = customProps.entrySet();
                for (Map.Entry<String, String> currentEntrySet: entrySet) {
                    jsonCustomProps.put(currentEntrySet.getKey(), currentEntrySet.getValue());
                }
                jsonObject.put("customprop", jsonCustomProps);
            }
            if(endTime != 0) {
                jsonObject.put("endtime", endTime);
            }

            // Validation runs on the whole serialised body. On failure only customprop is removed,
            // and the rest of the event is still returned.
            if(!Validator.INSTANCE.validate("eventBody",String.valueOf(jsonObject))){
                jsonObject.remove("customprop");
            }

            return jsonObject;
        } catch(Exception e) {
            Utils.printErrorLog(e);
        }
        return null;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = getJson();
        if(jsonObject!=null) {
            return jsonObject.toString();
        }
        return null;
    }

    String getActivityName() {
        return activityName;
    }

    void setActivityName(final String activityName) {
        this.activityName = activityName;
    }

    long getStartTime() {
        return startTime;
    }

    void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    long getEndTime() {
        return endTime;
    }

    void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    String getEvent() {
        return event;
    }

    void setEvent(final String event) {
        this.event = event;
    }

    String getEventGroup() {
        return eventGroup;
    }

    void setEventGroup(final String eventGroup) {
        this.eventGroup = eventGroup;
    }

    HashMap<String,String> getCustomProps() {
        return customProps;
    }

    void setCustomProps(final HashMap<String,String> customProps) {
        this.customProps = customProps;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}

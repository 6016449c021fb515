/*
 * Base for app-supplied lookups from name to id. setUpMapping registers the instance with
 * EventProcessor, which treats a return of 0 as no id.
 */
package com.zoho.zanalytics;

import java.util.concurrent.ConcurrentHashMap;

public abstract class EventsIdMapping {

     static ConcurrentHashMap<String,Long> eventIdStringMapping = new ConcurrentHashMap<String,Long>();

    void setUpMapping(){
        EventProcessor.setEventIdMappinng(this);
    }

    abstract long getIdForEvent(String eventName);
    abstract long getIdForEvent(String eventName , String eventGroup);
}

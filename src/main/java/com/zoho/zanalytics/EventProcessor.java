/*
 * Collects events as JSON in a static in-memory list. Both addToList variants run under one lock
 * and follow the same path: resolve a numeric id, notify the rate-us counter, stop if the engine
 * is missing or disabled, reject spam using last-seen timestamps, attach timing and validated
 * custom properties, record the current activity, then append. A timed event needs an earlier
 * addToTimedHash or addToTimedEventIdHash call to supply its start time.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class EventProcessor {

    /**
     * Guarded by EVENTSLOCK while adding and clearing; getLiveEvents hands out this same list, not
     * a copy.
     */
    private static ArrayList<JSONObject> liveEvents = new ArrayList<>();
    /**
     * Start times of timed events keyed by name. A new start overwrites the entry, and nothing
     * here removes entries.
     */
    private static ConcurrentHashMap<String, Long> timedHash = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Long, Long> eventIdTimedHash = new ConcurrentHashMap<>();
    /**
     * Last-seen timestamps per id and per name/group pair, passed to Validator.isSpam.
     */
    private static ConcurrentHashMap<Long, Long> eventIdTimeStamp = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Pair<String,String>,Long> eventsTimeStamp = new ConcurrentHashMap<>();
    private static EventsIdMapping eventsIdMapping = null;

    private static final Object EVENTSLOCK = new Object();

    static ArrayList<JSONObject> getLiveEvents() {
        synchronized (EVENTSLOCK) {
            return liveEvents;
        }
    }

    static void setEventIdMappinng(EventsIdMapping mapping){
        synchronized (EVENTSLOCK){
            eventsIdMapping = mapping;
        }
    }

     static void clear() {
       synchronized (EVENTSLOCK){
        liveEvents.clear();
       }
    }

    static void addToList(long eventId,final HashMap<String,String> customProps,boolean isTimed) {
        synchronized (EVENTSLOCK) {
            long currentTimeMilli = Utils.getCurrentTimeInMilli();
            // The spam check comes before the rate-us call and the enabled check, so a spam id
            // reaches neither.
            boolean isSpam = Validator.INSTANCE.isSpam(eventIdTimeStamp,eventId,currentTimeMilli);
            if(isSpam)
                return;
            // The rate-us counter is fed even when analytics is disabled, because the enabled
            // check comes after it.
            if(ZRateUs.isInitialized){
                ZRateUs.addEvent(eventId);
            }

            if (Singleton.engine == null || !ZAnalytics.isEnabled()) {
                return;
            }
            Event newEvent = new Event();
            if (isTimed) {
                // Without a prior start, a timed event keeps start and end at 0.
                if (eventIdTimedHash.containsKey(eventId)) {
                    long startTime = eventIdTimedHash.get(eventId);
                    long endTime = currentTimeMilli;

                    newEvent.setStartTime(startTime);
                    newEvent.setEndTime(endTime);

                }
            }else{
                newEvent.setStartTime(currentTimeMilli);
            }
            newEvent.setEventId(eventId);
            if (customProps != null && customProps.size() > 0 && Validator.INSTANCE.validateCustomProperties(customProps)) {

                newEvent.setCustomProps(customProps);
            }
            Activity classObj = Utils.getCurrentActivity();
            newEvent.setActivityName(classObj == null ? "" : classObj.getClass().getCanonicalName());

            liveEvents.add(newEvent.getJson());
            Utils.printLog("Event Added to memory.");
        }
    }




    static void addToList(String event,String eventGroup,final HashMap<String,String> customProps,boolean isTimed) {
        synchronized (EVENTSLOCK) {
            long currentTimeMilli = Utils.getCurrentTimeInMilli();
            String groupName = eventGroup!=null&&!eventGroup.trim().isEmpty() ? eventGroup : "j_default";

            // The id is looked up by name alone first, then by name and group. A result of 0 means
            // unmapped and sends the event down the name-based path.
            long eventID = 0l;
            if(eventsIdMapping!=null){
                eventID = eventsIdMapping.getIdForEvent(event);
                if(eventID==0L){
                    eventID = eventsIdMapping.getIdForEvent(event,groupName);
                }
            }

            if(ZRateUs.isInitialized){
                ZRateUs.addEvent(eventID);
            }

            if (Singleton.engine == null || !ZAnalytics.isEnabled()) {
                return;
            }
            Event newEvent = new Event();

            if(eventID!=0){
                boolean isSpam = Validator.INSTANCE.isSpam(eventIdTimeStamp,eventID,currentTimeMilli);
                if(isSpam)
                    return;
                newEvent.setEventId(eventID);
            }
            else{

                // Name and group are validated as a map before use; if they are rejected, the
                // event is dropped.
                HashMap<String,String> props = new HashMap<>();
                props.put("event",event);
                props.put("eventgroup",groupName);
                if(!Validator.INSTANCE.validate(props)){
                    return;
                }

                boolean isSpam = Validator.INSTANCE.isSpam(eventsTimeStamp,Pair.create(event, eventGroup),currentTimeMilli);
                if(isSpam)
                    return;
                newEvent.setEvent(event);
                newEvent.setEventGroup(groupName);
            }

            if (isTimed) {
                // Timed lookup is by name only, so two groups sharing a name share one start time;
                // for example, a start at 1000 and a finish at 4000 give starttime 1000 and
                // endtime 4000.
                if (timedHash.containsKey(event)) {
                    long startTime = timedHash.get(event);
                    long endTime = currentTimeMilli;

                    newEvent.setStartTime(startTime);
                    newEvent.setEndTime(endTime);

                }
            }else{
                newEvent.setStartTime(currentTimeMilli);
            }
            // Custom properties are attached only when non-empty and accepted by the validator;
            // otherwise the event is still added without them.
            if (customProps != null && customProps.size() > 0 && Validator.INSTANCE.validateCustomProperties(customProps)) {

                newEvent.setCustomProps(customProps);
            }

            Activity classObj = Utils.getCurrentActivity();
            newEvent.setActivityName(classObj == null ? "" : classObj.getClass().getCanonicalName());

            liveEvents.add(newEvent.getJson());
            Utils.printLog("Event Added to memory.");
        }
    }



    static void addToTimedHash(String event) {
        synchronized (EVENTSLOCK) {
            if (Singleton.engine == null || !ZAnalytics.isEnabled()) {
                return;
            }
            try {
                // Blank names are ignored, so they can never be timed.
                if (event == null || event.trim().isEmpty()) {
                    return;
                }
                long startTime = Utils.getCurrentTimeInMilli();
                timedHash.put(event, startTime);

                Utils.printLog("Timed Event Started.");
            } catch (Exception e) {
                Utils.printErrorLog(e);
            }
        }
    }

    /**
     * Id-based counterpart of addToTimedHash; calling it again resets the start time.
     */
    static void addToTimedEventIdHash(long eventId){
        synchronized (EVENTSLOCK) {
            if (Singleton.engine == null || !ZAnalytics.isEnabled()) {
                return;
            }
            try {
                long startTime = Utils.getCurrentTimeInMilli();
                eventIdTimedHash.put(eventId, startTime);

                Utils.printLog("Timed Event Started.");
            } catch (Exception e) {
                Utils.printErrorLog(e);
            }
        }
    }
}

package com.zoho.zanalytics;

import java.util.HashMap;

/**
 * ZAnalyticsEvents - Manages the Add event api
 */
public class ZAnalyticsEvents {

    /**
     * Simple Event without custom parameters
     *
     * @param event name of the event (max:225)
     */
    public static void addEvent(String event) {
        EventProcessor.addToList(event, null, null, false);
    }

    /**
     * Grouped Event without custom parameters
     *
     * @param event      name of the event (max:225)
     * @param eventgroup name of the event group (max:225)
     */
    public static void addEvent(String event, String eventgroup) {
        EventProcessor.addToList(event, eventgroup, null, false);
    }

    /**
     * Simple Event with custom parameters
     *
     * @param event      name of the event (max:225)
     * @param properties custom properties (max:10000)
     */
    public static void addEvent(String event, HashMap<String, String> properties) {
        // The limit is on the map's toString form, so keys, "=", ", " and braces all count; a null
        // map throws here.
        if (properties.toString().length() > 10000) {
            Utils.printLog("Custom Property limit exceeded, event eliminated");
            return;
        }
        EventProcessor.addToList(event, null, properties, false);
    }

    /**
     * Grouped Event with custom parameters
     *
     * @param event      name of the event (max:225)
     * @param eventgroup name of the event group (max:225)
     * @param properties custom properties (max:10000)
     */
    public static void addEvent(String event, String eventgroup, HashMap<String, String> properties) {
        if (properties.toString().length() > 10000) {
            Utils.printLog("Custom Property limit exceeded, event eliminated");
            return;
        }
        EventProcessor.addToList(event, eventgroup, properties, false);
    }

    /**
     * Start Timed Event without custom parameters
     *
     * @param event name of the event (max:225)
     */
    public static void startTimedEvent(String event) {
        // Only begins timing; the matching stopTimedEvent must be given the same event name.
        EventProcessor.addToTimedHash(event);
    }

    /**
     * Stop Timed Event with custom parameters
     *
     * @param event      name of the event (max:225)
     * @param properties custom properties (max:10000)
     */
    public static void stopTimedEvent(String event, HashMap<String, String> properties) {
        if (properties.toString().length() > 10000) {
            Utils.printLog("Custom Property limit exceeded, event eliminated");
            return;
        }
        // The last argument true marks the event as timed, so its duration is taken from the
        // earlier start call.
        EventProcessor.addToList(event, null, properties, true);
    }

    /**
     * Stop Timed Event with custom parameters
     *
     * @param event      name of the event (max:225)
     * @param eventgroup name of the event group (max:225)
     * @param properties custom properties (max:10000)
     */
    public static void stopTimedEvent(String event, String eventgroup, HashMap<String, String> properties) {
        if (properties.toString().length() > 10000) {
            Utils.printLog("Custom Property limit exceeded, event eliminated");
            return;
        }
        EventProcessor.addToList(event, eventgroup, properties, true);
    }

    public static void addEvent(ZAEventProtocol eventId) {
        // The id-based calls take no event group; the group comes from the id alone.
        EventProcessor.addToList(eventId.getValue(), null, false);
    }

    public static void addEvent(ZAEventProtocol eventId, HashMap<String, String> properties) {
        if (properties.toString().length() > 10000) {
            Utils.printLog("Custom Property limit exceeded, event eliminated");
            return;
        }
        EventProcessor.addToList(eventId.getValue(), properties, false);
    }

    public static void startTimedEvent(ZAEventProtocol eventId) {
        // Timed ids are kept apart from timed names, so a name-based stop cannot end an id-based
        // start.
        EventProcessor.addToTimedEventIdHash(eventId.getValue());
    }

    public static void stopTimedEvent(ZAEventProtocol eventId, HashMap<String, String> properties) {
        if (properties.toString().length() > 10000) {
            Utils.printLog("Custom Property limit exceeded, event eliminated");
            return;
        }
        EventProcessor.addToList(eventId.getValue(), properties, true);
    }
}

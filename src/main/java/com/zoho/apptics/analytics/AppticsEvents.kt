package com.zoho.apptics.analytics

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph

import org.json.JSONException
import org.json.JSONObject

/**
 * Object responsible for managing and notifying listeners about events.
 */
object AppticsEvents {
    /**
     * A plain ArrayList; adding or removing listeners locks on the list, and events are delivered
     * to a copy taken under the same lock.
     */
    internal var listeners = ArrayList<AppticsEventListener>()

    /**
     * Add a event handler listeners.
     * The listener is added to collect all the Apptics custom event and it's corresponding group.
     *
     * @param listener AppticsEventListener instance.
     */
    fun addListener(listener: AppticsEventListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    /**
     * Removes an event listener.
     *
     * @param listener EventListener instance
     */
    fun removeListener(listener: AppticsEventListener) {
        synchronized(listeners) { listeners.remove(listener) }
        DebugLogger.debug("Removed event Listener.")
    }

    private fun notifyListeners(eventName: String, group: String) {
        // Listeners run synchronously before the event reaches the tracker, so a throwing listener
        // stops the event from being recorded.
        val snapshot = synchronized(listeners) { ArrayList(listeners) }
        snapshot.forEach {
            it.onAddEvent(eventName, group)
        }
    }


    /**
     * Used to add the custom event, with ability to add the custom property.
     *
     * @param eventName   name of your event ex: "click".
     * @param eventGroup  eventGroup of your event ex: "reminder".
     * @param customPropertiesMap  HashMap<String, Any> of custom property of your event.
     *
     * This method internally converts the hash map to JSON.
     *
     */
    @Throws(JSONException::class)
    fun addEvent(
        eventName: String,
        eventGroup: String,
        customPropertiesMap: HashMap<String, Any>
    ) {
        val jsonObject = JSONObject()
        // Values are put as-is; JSONObject rejects non-finite numbers, hence the declared
        // JSONException.
        for ((key, value) in customPropertiesMap) {
            jsonObject.put(key, value)
        }
        addEvent(eventName, eventGroup, jsonObject)
    }

    /**
     * Used to add the custom event given as "event-group", with a map of custom properties.
     *
     * @param eventAndGroupNames event and group names joined by "-", ex: click-buttons.
     * @param customPropertiesMap HashMap<String, Any> of custom property of your event.
     */
    fun addEvent(eventAndGroupNames: String, customPropertiesMap: HashMap<String, Any>) {
        val jsonObject = JSONObject()
        for ((key, value) in customPropertiesMap) {
            jsonObject.put(key, value)
        }
        addEvent(eventAndGroupNames, jsonObject)
    }

    /**
     * Used to add the custom event, with ability to add the custom property.
     *
     * @param eventAndGroupNames event and group names joined by "-", ex: click-buttons.
     * @param customProperties JSONObject of custom property of your event.
     */
    @JvmOverloads
    fun addEvent(eventAndGroupNames: String, customProperties: JSONObject? = null) {
        // Requires exactly one "-": "click-buttons" splits into event "click" and group "buttons",
        // while "a-b-c" gives three parts and is rejected.
        if (eventAndGroupNames.contains("-")) {
            val array = eventAndGroupNames.split("-")
            if (array.size == 2) {
                addEvent(array[0], array[1], customProperties)
            } else {
                DebugLogger.error("The combination of the event and group string is invalid, resulting in a size that is not equal to 2.")
            }
        } else {
            DebugLogger.error("The combination of the event and group string is invalid.")
        }
    }


    /**
     * Used to add event to track the custom events. Event properties are optional values.
     *
     * @param eventName   name of your event ex: "click".
     * @param eventGroup  eventGroup of your event ex: "reminder".
     * @param customProperties   custom property of your event.
     *
     */
    @JvmOverloads
    fun addEvent(
        eventName: String,
        eventGroup: String,
        customProperties: JSONObject? = null
    ) {

        // Names starting with "ap_" in any case are reserved, so "AP_open" is refused as well.
        if (checkForAppticsEventOrGroup(
                eventName,
                eventGroup
            )
        ) {
            DebugLogger.error("Event and group names are reserved in Apptics; they cannot be used as custom events.")
            return
        }
        if (!checkEventRegex(eventName, eventGroup)) {
            DebugLogger.error("Invalid event or group name. Please provide a valid one.")
            return
        }

        // An empty JSONObject is treated the same as null and sends no properties.
        if (customProperties == null || customProperties.length() == 0) {
            registerEvent(eventName, eventGroup, null)
            return
        } else {
            // Properties are split by the engagement manager before registration; the split
            // result, not the raw input, is sent.
            val segregatedCustomProp =
                AppticsAnalytics.engagementManager.segregateCustomEventProperty(customProperties)
            DebugLogger.debug("Event Custom Property JSON: " + segregatedCustomProp)
            registerEvent(eventName, eventGroup, segregatedCustomProp)
        }
    }

    /**
     * Used to track custom event, created in the Apptics dashboard.
     */
    fun addEvent(event: DefinedEventOperator) {
        // Dashboard-defined events skip the reserved-prefix and name-pattern checks.
        registerEvent(event.event, event.group)
    }

    private fun checkEventRegex(eventName: String, group: String): Boolean {
        // Starts with a letter, then up to 99 letters, digits or underscores, so 100 characters at
        // most; hyphens never match.
        val regex = Regex("^[a-zA-Z][a-zA-Z0-9_]{0,99}$")
        return regex.matches(eventName) && regex.matches(group)
    }

    private fun checkForAppticsEventOrGroup(eventName: String, group: String): Boolean {
        return eventName.startsWith("ap_", true) || group.startsWith("ap_", true)
    }


    private fun registerEvent(
        eventName: String,
        group: String,
        props: JSONObject? = null
    ) {
        notifyListeners(eventName, group)
        ZAnalyticsGraph.eventTracker.registerEvent(eventName, group, props)
    }


}

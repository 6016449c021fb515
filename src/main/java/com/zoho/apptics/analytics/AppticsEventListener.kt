package com.zoho.apptics.analytics

/**
 * Used to handle custom event listeners.
 */
interface AppticsEventListener {

    /**
     * Used to get triggered custom events.
     *
     * @param event The event name of the custom event.
     * @param group The corresponding group of the event.
     */
    fun onAddEvent(event: String, group: String);

}

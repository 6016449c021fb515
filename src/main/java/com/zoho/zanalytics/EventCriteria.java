/*
 * Key pairing an event name with its group, compared without regard to case.
 */
package com.zoho.zanalytics;

class EventCriteria {
    String eventName, eventGroup;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EventCriteria && ((EventCriteria) obj).eventGroup.equalsIgnoreCase(this.eventGroup) && ((EventCriteria) obj).eventName.equalsIgnoreCase(this.eventName)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the group and name joined together, with each char lower-cased, to match the
        // case-insensitive equals so that equal criteria share a hash.
        String key = eventGroup + eventName;
        int h = 0;
        for (int i = 0; i < key.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(key.charAt(i)));
        }
        return h;
    }
}

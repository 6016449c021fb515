/*
 * Lists event property kinds, each paired with a type label string.
 */
package com.zoho.apptics.core.engage

enum class EventPropertyTypes(val dataType: String) {
    NUMBER("Number"),
    BOOLEAN("Boolean"),
    STRING("String"),
    OTHER("other")
}

/*
 * Pairs a property type with optional per-key property types, defaulting to null.
 */
package com.zoho.apptics.core.engage

data class TypeOfData(val eventPropertyTypes: EventPropertyTypes, val keys: Map<String, EventPropertyTypes>? = null)

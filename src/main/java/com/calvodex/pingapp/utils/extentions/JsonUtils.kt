/*
 * Extension helpers for org.json arrays and objects. They iterate over string or object elements,
 * convert to and from Kotlin lists and maps, and remove keys in bulk. The variants with a nullable
 * receiver treat null as empty and invoke no callback.
 */
package com.calvodex.pingapp.utils.extentions

import org.json.JSONArray
import org.json.JSONObject

//JsonArray
fun JSONArray.containsString(value: String): Boolean {
    val l = length()
    for (i in 0 until l) {
        // getString coerces non-string elements to text, so a number 5 matches "5".
        if (getString(i) == value) return true
    }
    return false
}

fun JSONArray?.forEachString(callback: (String) -> Unit) {
    if (this != null) {
        for (i in 0 until length()) {
            val string = getString(i)
            callback(string)
        }
    }
}

fun String.isJSONArray(): Boolean {
    // Looks only at the first character. An empty string throws, and leading whitespace gives
    // false.
    return this[0] == '['
}

fun JSONArray?.forEachJsonObject(callback: (JSONObject) -> Unit) {
    if (this != null) {
        for (i in 0 until length()) {
            // getJSONObject throws JSONException on any element that is not an object, stopping
            // the loop at that element.
            val obj = getJSONObject(i)
            callback(obj)
        }
    }
}

fun JSONArray?.forEachJsonObjectIndexed(callback: (Int, JSONObject) -> Unit) {
    if(this != null) {
        for (i in 0 .. this.length() - 1) {
            val obj = this.getJSONObject(i)
            callback(i, obj)
        }
    }
}

fun JSONArray?.asStringList(): List<String> = mutableListOf<String>().let { l ->
    this?.forEachString { l.add(it) }
    l
}
fun List<String>.asJsonArray() = JSONArray(this)

//JsonObject
fun JSONObject?.forEachString(callback: (String, String) -> Unit) {
    if (this != null) {
        val it = this.keys()
        while (it.hasNext()) {
            val key = it.next()
            val value = getString(key)
            callback(key, value)
        }
    }
}

fun JSONObject.removeAll(vararg keys: String) {
    keys.forEach { remove(it) }
}

fun JSONObject.toMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    val it = this.keys()
    while (it.hasNext()) {
        val key = it.next()
        // Values are coerced to strings, so nested objects or numbers become their text form.
        val value = getString(key)
        map[key] = value
    }
    return map
}

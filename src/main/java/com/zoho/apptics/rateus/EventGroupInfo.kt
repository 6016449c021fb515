/*
 * Immutable pair of a group name and an event name.
 */
package com.zoho.apptics.rateus

internal data class EventGroupInfo(
    val groupName:String,
    val eventName:String
) {


}

/*
 * Groups session, screen and event count thresholds with a score-based flag; anchor fields and
 * totalScore (starting at -1) are set after construction.
 */
package com.zoho.apptics.rateus

internal data class AndCriteria(

    val sessionCriteria: HashMap<String, Int>,
    val screensCriteria: HashMap<String, Int>,
    val eventsCriteria: HashMap<EventGroupInfo, Int>,
    val isScoreBased: Boolean
) {
    var isAnchorAvailable = false
    var totalScore = -1
    var anchorScreens = arrayListOf<String>()
    var anchorEventsAndGroups = hashMapOf<String, String>()
}

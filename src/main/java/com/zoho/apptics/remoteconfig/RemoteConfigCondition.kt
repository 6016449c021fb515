/*
 * A remote config condition holding mutable value lists per criterion key and an optional
 * paramUsed.
 */
package com.zoho.apptics.remoteconfig

import java.util.HashMap

data class  RemoteConfigCondition(var conditionID: String, var conditionName: String){
    var criterion = HashMap<String, MutableList<String>>()
    var paramUsed: String? = null
}

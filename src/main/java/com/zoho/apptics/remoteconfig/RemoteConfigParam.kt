/*
 * Holds one config parameter: an id, a name, a default and a mutable string map.
 */
package com.zoho.apptics.remoteconfig

data class RemoteConfigParam(
    var paramID:String,
    var paramName: String,
    var defaultValue: String
  ){
    var conditionsAndValues: HashMap<String,String> = hashMapOf()
}

package com.zoho.apptics.analytics

/** SDK Interface to create Defined Event */
interface DefinedEventOperator {

    /** key for the defined event */
   val event: String

    /** key for the event group */
   val group: String

}

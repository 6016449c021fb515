/*
 * Pairs a thread name with that thread's stack trace text; makeStrace in StackTrace builds these.
 */
package com.zoho.apptics.crash

data class ANRTrace(val thread: String, val stackTrace: String)

/*
 * Holds a device row id and a user row id as integers.
 */
package com.zoho.apptics.core.exceptions

class ANRGroups(val deviceRowId: Int, val userRowId: Int)

/*
 * Builds a Session from device values cached in AppticsModule. On close, it stamps the session's
 * end time, battery and first-session flag, hands it to analytics and stores its start time in
 * preferences. startSession has to run first, because endSession does nothing while no session
 * exists.
 */
package com.zoho.apptics.analytics.internal.session

import android.content.SharedPreferences
import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getCurrentTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SessionTracker(private val preferences: SharedPreferences){
    var currentSession: Session? = null
         private set

    fun startSession(){
        // With no start time recorded, no new session is made and any earlier session is kept.
        if (AppticsModule.sessionStartTime == 0L) return
        currentSession =  Session(AppticsModule.sessionStartTime,AppticsModule.batteryLevel)
        currentSession?.run {
            ram = AppticsModule.totalRAM
            serviceProvider = AppticsModule.serviceProvider
            orientation = AppticsModule.orientation.value
            edge = AppticsModule.edgeStatus
            networkStatus = AppticsModule.networkStatus
            rom = AppticsModule.ROM
        }
    }

    fun endSession(){
        currentSession?.run {
            endTime = getCurrentTime()
            // This must run before the lastOpened write below, or it would compare against this
            // very session's start.
            isFirstSession = isFirstOpened()
            batteryOut = AppticsModule.batteryLevel
            AppticsAnalytics.addEngagementData(this)
            preferences.edit().putLong("lastOpened",startTime).apply()
        }
    }

    private fun isFirstOpened():Boolean{
        val lastOpenedTime = preferences.getLong("lastOpened",0)
        if(lastOpenedTime == 0L) return true
        val formatter =  SimpleDateFormat("yyyyMMdd", Locale.US)
        AppticsModule.timeZoneString?.let {
            formatter.timeZone = TimeZone.getTimeZone(it)
            val dateString = formatter.format(Date(lastOpenedTime))
            val currentDateString = formatter.format(Date())
            // True only when the yyyyMMdd strings of the last start and of now differ in that
            // zone, so a second session on the same day gets false.
            return dateString != currentDateString
        }
        // Without a time zone string the answer is false, unless no start was ever stored.
        return false
    }
}

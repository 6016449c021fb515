/*
 * Holds one ping result with its response time and the moment it was triggered, and shows that
 * trigger moment as an hour:minute:second string.
 */
package com.calvodex.pingapp.ui.modules.response_time

import com.calvodex.pingapp.utils.api.APIResultWrapper
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.Response

class ResponseTimeDataModel(
    val data: APIResultWrapper<Response>,
    val responseTime: Long,
    val triggerTime: Long
) {
    val formattedTime: String
        get() = formatMillisToDate(triggerTime)

    private fun formatMillisToDate(milliseconds: Long, timeZone: TimeZone = TimeZone.getDefault()): String {
        // A new formatter is built on each call; with the UTC time zone, 0 millis formats as
        // "00:00:00".
        val df: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        df.timeZone = timeZone
        return df.format(Date(milliseconds))
    }
}

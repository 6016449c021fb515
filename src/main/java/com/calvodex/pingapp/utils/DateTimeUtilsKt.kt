/*
 * Turns the gap between a date and now into a short phrase, with a flag telling whether the date
 * is still ahead, and opens the calendar app prefilled with a certificate-expiry reminder. The
 * string overload parses with the caller's pattern and hands off to the Date overload, which works
 * from years down to minutes and returns at the first unit whose whole count is non-zero.
 */
package com.calvodex.pingapp.utils

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.widget.Toast

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.Pair

fun getReadableTimeDifference(dateTimeString: String, pattern: String): Pair<Boolean, String> {
    // Parses in the device locale; a string that does not match the pattern makes parse throw
    // rather than return a result.
    val date = SimpleDateFormat(pattern, Locale.getDefault()).parse(dateTimeString)!!
    return getReadableTimeDifference(date)
}

fun getReadableTimeDifference(oldDate: Date, newDate: Date = Date()): Pair<Boolean, String> {
    // Positive when oldDate lies in the future, so the Boolean is true for time left and false for
    // time ago; integer division truncates toward zero, so -90 seconds gives -1 minute and "1
    // minute ago".
    val dateTimeDiff = (oldDate.time - newDate.time) / 1000

    val minutes = dateTimeDiff / 60
    val hours = minutes / 60
    val days = hours / 24
    // Months are 30-day blocks and years 365-day blocks, so 45 days reports "1 month left" and 400
    // days reports "1 year left".
    val months = days / 30
    val years = days / 365

    if (years > 1) {
        return Pair(true, "$years years left")
    }

    if (years == 1L) {
        return Pair(true, "$years year left")
    }

    if (years < -1) {
        return Pair(false, "${-years} years ago")
    }

    if (years == -1L) {
        return Pair(false, "${-years} year ago")
    }

    if (months > 1) {
        return Pair(true, "$months months left")
    }

    if (months == 1L) {
        return Pair(true, "$months month left")
    }

    if (months < -1) {
        return Pair(false, "${-months} months ago")
    }

    if (months == -1L) {
        return Pair(false, "${-months} month ago")
    }

    if (days > 1) {
        return Pair(true, "$days days left")
    }

    if (days == 1L) {
        return Pair(true, "$days day left")
    }

    if (days < -1) {
        return Pair(false, "${-days} days ago")
    }

    if (days == -1L) {
        return Pair(false, "${-days} day ago")
    }

    if (hours > 1) {
        return Pair(true, "$hours hours left")
    }

    if (hours == 1L) {
        return Pair(true, "$hours hour left")
    }

    if (hours < -1) {
        return Pair(false, "${-hours} hours ago")
    }

    if (hours == -1L) {
        return Pair(false, "${-hours} hour ago")
    }

    if (minutes > 1) {
        return Pair(true, "$minutes minutes left")
    }

    if (minutes == 1L) {
        return Pair(true, "$minutes minute left")
    }

    if (minutes < -1) {
        return Pair(false, "${-minutes} minutes ago")
    }

    if (minutes == -1L) {
        return Pair(false, "${-minutes} minute ago")
    }

    // Reached only when the gap is under a minute either way, so a date 30 seconds in the past is
    // also flagged true.
    return Pair(true, "just now")
}

fun addEventToCalendar(
    eventTime: Date,
    context: Context,
    host: String,
    port: String
) {

    try {
        val startMillis = eventTime.time

        // Begin and end share one instant and the event is all-day, so the calendar app receives
        // just the expiry day; the description formats that instant in the device locale and time
        // zone.
        val event = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, "SSL certificate expiry ($host:$port)")
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startMillis)
            .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
            .putExtra(
                CalendarContract.Events.DESCRIPTION,
                "SSL Certificate for $host:$port is expiring on ${
                    SimpleDateFormat("MMMM dd, yyyy hh:mm a z", Locale.getDefault()).format(
                        Date(startMillis)
                    )
                }."
            )
        context.startActivity(event)
    } catch (e: Exception) {
        Toast.makeText(context, "Couldn't open calendar", Toast.LENGTH_SHORT).show()
    }

}

/*
 * Reports whether the device has a usable network connection. On API 23 and above it checks only
 * the active network's transports against expectedConnections. On older versions it scans every
 * network for the CONNECTED state.
 */
package com.calvodex.pingapp.utils.extentions

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

val expectedConnections = intArrayOf(
    NetworkCapabilities.TRANSPORT_CELLULAR,
    NetworkCapabilities.TRANSPORT_WIFI,
    NetworkCapabilities.TRANSPORT_VPN
)

fun ConnectivityManager.isNetworkAvailable(): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // A null active network or null capabilities skips the check and falls through to false.
        getNetworkCapabilities(activeNetwork)?.let { capabilities ->
            expectedConnections.forEach { connection ->
                if (capabilities.hasTransport(connection))
                    return true
            }
        }
    } else {
        allNetworks.forEach {
            val networkInfo = getNetworkInfo(it)
            if (networkInfo != null && networkInfo.state == NetworkInfo.State.CONNECTED)
                return true
        }
    }
    return false
}

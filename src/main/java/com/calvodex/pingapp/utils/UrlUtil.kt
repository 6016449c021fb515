/*
 * Opens links in an external app and records an analytics event for some of them. Every public
 * entry point goes through urlClicked, which shows one toast on failure and cancels any earlier
 * one still on screen.
 */
package com.calvodex.pingapp.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.calvodex.pingapp.R
import com.zoho.apptics.analytics.AppticsEvents

object UrlUtil{
    /**
     * Shared across calls, so a repeated failure replaces the previous toast instead of queuing
     * another.
     */
    var toast:Toast? = null
    fun urlClicked(context: Context, url: String) {
        val uri = Uri.parse(url)

        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Needed when the context is not an Activity, since starting an activity from such a
            // context requires a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (_: Exception) {
            toast?.cancel()
            toast = Toast.makeText(
                context,
                context.getString(R.string.app_not_found),
                Toast.LENGTH_SHORT
            )
            toast?.show()
        }
    }

    fun linkedInUrlClicked(context: Context){
        urlClicked(context,"https://www.vendor.example/network-monitoring/social-linkedin.html?utm_source=MobileAppPingTool&utm_medium=SettingsMobileApp&utm_campaign=MobileApp")
        // Logged after urlClicked returns, so the event is recorded even when no app could open
        // the link.
        AppticsEvents.addEvent("Linked_In_Url_Clicked-LinkedIn")
    }

    fun rateUsClicked(context: Context){
        urlClicked(context,"https://play.google.com/store/apps/details?id=YOUR_APP_ID")
    }
    fun privacyLinkClicked(context: Context){
        urlClicked(context,"https://www.vendor.example/privacy.html")
    }

    fun opmBannerClicked(context: Context){
        urlClicked(context, context.getString(R.string.webview_link_opmanager))
        AppticsEvents.addEvent("OpManagerBannerClick-PingTool")

    }
}

package com.calvodex.pingapp.ui.common.components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import com.calvodex.pingapp.utils.UrlUtil

/**
 * The Activity this context stands for or wraps, or null when there is none.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

object ActivityHelper {
    /**
     * Opens the app's store page in the store app, else in the browser.
     */
    fun gotoGooglePlayStore(context: Context, activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (_: Exception) {
            UrlUtil.urlClicked(context, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        }
    }
}

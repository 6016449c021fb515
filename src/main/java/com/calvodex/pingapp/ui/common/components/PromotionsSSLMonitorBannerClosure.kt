/*
 * Single no-argument callback that records the "BannerClicked-SSLMonitor" Apptics analytics event
 * each time it is invoked.
 */
package com.calvodex.pingapp.ui.common.components

import com.zoho.apptics.analytics.AppticsEvents

internal object PromotionsSSLMonitorBannerClosure : () -> Unit {
    override fun invoke() {
        AppticsEvents.addEvent("BannerClicked-SSLMonitor")
    }
}

/*
 * Single no-argument callback that records the "AlertClicked-SSLMonitor" Apptics analytics event
 * each time it is invoked.
 */
package com.calvodex.pingapp.ui.common.components

import com.zoho.apptics.analytics.AppticsEvents

internal object PromotionsSSLCertLimitReachedAlertClosure1x2 : () -> Unit {
    override fun invoke() {
        AppticsEvents.addEvent("AlertClicked-SSLMonitor")
    }
}

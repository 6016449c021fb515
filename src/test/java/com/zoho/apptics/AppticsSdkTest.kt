package com.zoho.apptics

import android.app.Application
import android.os.Looper
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import org.junit.Assert.assertEquals
import android.widget.CompoundButton
import com.zoho.apptics.ui.AppticsAnalyticsSettingsActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.apptics.AppticsServer

/** The SDK against the stand-in server; the config's base URL is overridden by apptics.base_url. */
@RunWith(RobolectricTestRunner::class)
class AppticsSdkTest {
    companion object {
        val server = AppticsServer().also { System.setProperty("apptics.base_url", "http://127.0.0.1:${it.start(0)}") }
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun start() {
        Apptics.init(RuntimeEnvironment.getApplication() as Application)
        AppticsSettings.trackingStatus = AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
    }

    @Test
    fun initAndFlushRegisterTheDeviceAndSendEvents() {
        start()
        AppticsEvents.addEvent("Ping-Started")
        Apptics.flush()
        waitFor("the event") {
            server.received("engagement").any { it.optJSONArray("events")?.optJSONObject(0)?.optString("event") == "Ping" }
        }
        val device = server.requests("device").last()
        assertEquals("robolectric", server.received("device").last().getString("model"))
        assertEquals("4", device.getJSONObject("query").getString("devicestatus"))
    }

    @Test
    fun settingsWidgetChangesTheTrackingConsentOnTheServer() {
        start()
        Apptics.flush()
        waitFor("the device") { server.deviceIds().isNotEmpty() }
        val activity = Robolectric.buildActivity(AppticsAnalyticsSettingsActivity::class.java).setup().get()
        activity.findViewById<CompoundButton>(com.zoho.apptics.core.R.id.share_crash_switch).performClick()
        assertEquals(AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII, AppticsSettings.trackingStatus)
        Apptics.flush()
        waitFor("the consent") { server.deviceIds().any { server.consentStatus(it) == "5" } }
    }
}

/*
 * Starts the SDK with usage and crash tracking through AppticsTestServer.start, flushes, and polls
 * the JVM-wide server until the expected requests arrive; waitFor and start only shorten calls to
 * AppticsTestServer. One test checks the first event, the device model and consent status "4". The
 * other turns off the crash switch in the SDK's settings screen and expects status "5".
 */
package com.zoho.apptics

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

/** The SDK against the stand-in server; the config's base URL is overridden by apptics.base_url. */
@RunWith(RobolectricTestRunner::class)
class AppticsSdkTest {
    private val server = AppticsTestServer.server
    private fun waitFor(what: String, check: () -> Boolean) = AppticsTestServer.waitFor(what, check)
    private fun start() = AppticsTestServer.start()

    @Test
    fun initAndFlushRegisterTheDeviceAndSendEvents() {
        start()
        AppticsEvents.addEvent("Ping-Started")
        Apptics.flush()
        waitFor("the event") {
            // "Ping-Started" is added, but the check wants event "Ping" in the first events entry.
            server.received("engagement").any { it.optJSONArray("events")?.optJSONObject(0)?.optString("event") == "Ping" }
        }
        // Robolectric's active network is a mobile one.
        assertEquals(1, server.received("engagement").last { it.has("events") }.getJSONArray("events").getJSONObject(0).getInt("networkstatus"))
        assertEquals("robolectric", server.received("device").last().getString("model"))
        waitFor("the consent") { server.deviceIds().any { server.consentStatus(it) == "4" } }
    }

    @Test
    fun settingsWidgetChangesTheTrackingConsentOnTheServer() {
        start()
        Apptics.flush()
        waitFor("the device") { server.deviceIds().isNotEmpty() }
        val activity = Robolectric.buildActivity(AppticsAnalyticsSettingsActivity::class.java).setup().get()
        // The click changes the state set by start() to usage-only tracking, and the next flush
        // sends it.
        activity.findViewById<CompoundButton>(com.zoho.apptics.core.R.id.share_crash_switch).performClick()
        assertEquals(AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII, AppticsSettings.trackingStatus)
        Apptics.flush()
        waitFor("the consent") { server.deviceIds().any { server.consentStatus(it) == "5" } }
    }
}

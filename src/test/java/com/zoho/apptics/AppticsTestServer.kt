package com.zoho.apptics

import android.app.Application
import android.os.Looper
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.apptics.AppticsServer

/** The one stand-in server of the JVM: the SDK reads apptics.base_url once, so every test that inits Apptics uses this. */
object AppticsTestServer {
    val server = AppticsServer().also { System.setProperty("apptics.base_url", "http://127.0.0.1:${it.start(0)}") }

    fun waitFor(what: String, check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun start() {
        server
        Apptics.init(RuntimeEnvironment.getApplication() as Application)
        AppticsSettings.trackingStatus = AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
    }
}

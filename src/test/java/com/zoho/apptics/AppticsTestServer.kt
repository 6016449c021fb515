package com.zoho.apptics

import android.app.Application
import android.os.Looper
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.apptics.AppticsServer

/**
 * The one stand-in server of the test JVM, on the free port that build/app/pom.xml reserves and hands to the
 * SDK as apptics.base_url before the app's start inits it.
 */
object AppticsTestServer {
    val server = AppticsServer().also { it.start(Integer.getInteger("apptics.port")!!) }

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

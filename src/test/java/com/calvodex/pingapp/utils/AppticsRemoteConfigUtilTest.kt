package com.calvodex.pingapp.utils

import android.app.Application
import android.os.Looper
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.calvodex.pingapp.activities.MainActivity
import androidx.compose.ui.test.onNodeWithText
import com.calvodex.pingapp.ui.common.components.FavouritesBanner
import com.calvodex.pingapp.ui.common.components.SSLMonitorBanner
import com.zoho.apptics.AppticsTestServer
import com.zoho.apptics.common.Apptics
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Promotion settings fetched from the server's remote config at the app's start. */
@RunWith(RobolectricTestRunner::class)
class AppticsRemoteConfigUtilTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val server = AppticsTestServer.server

    private fun startApp() {
        Apptics.init(RuntimeEnvironment.getApplication() as Application)
        AppticsRemoteConfigUtil.fetchRCs()
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun fetchedPromotionsReachTheBannersAndTheSslLimit() {
        server.setRemoteConfigValue("SSL_PROMOTE", """{"limit": 7, "banner_text": "Watch every certificate with", "app_name": "Cert Watch"}""")
        server.setRemoteConfigValue("FAVOURITES_PROMOTE", """{"limit": 0, "banner_text": "Monitor all your hosts with", "app_name": "Host Watch", "banner_text_end": "today"}""")
        startApp()
        waitFor("the fetched limit") { AppticsRemoteConfigUtil.ssl_cert_limit_count == 7 }
        ActivityScenario.launch(MainActivity::class.java).onActivity {
            it.setContentView(ComposeView(it).apply { setContent { Column { FavouritesBanner(favouritesCount = 1); SSLMonitorBanner() } } })
        }
        compose.onNodeWithText("Monitor all your hosts with Host\u00A0Watch today").assertExists()
        compose.onNodeWithText("Watch every certificate with Cert\u00A0Watch", substring = true).assertExists()
    }

    @Test
    fun aPayloadThatIsNotJsonLeavesTheSettings() {
        val before = AppticsRemoteConfigUtil.ssl_cert_promo_data.toMap() to AppticsRemoteConfigUtil.ssl_cert_limit_count
        server.setRemoteConfigValue("SSL_PROMOTE", "limit: 1")
        server.setRemoteConfigValue("FAVOURITES_PROMOTE", """{"banner_text": "Fetched after the broken one"}""")
        startApp()
        waitFor("the fetch") { AppticsRemoteConfigUtil.favourites_promo_data["banner_text"] == "Fetched after the broken one" }
        assertEquals(before, AppticsRemoteConfigUtil.ssl_cert_promo_data.toMap() to AppticsRemoteConfigUtil.ssl_cert_limit_count)
    }
}

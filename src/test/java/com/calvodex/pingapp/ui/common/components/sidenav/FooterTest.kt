/*
 * Checks the drawer footer across two launches. With the default update manager no update banner
 * shows, and the LinkedIn banner opens a link. With `appUpdateManagerOf` swapped for a
 * `FakeAppUpdateManager` that reports an update, the update banner replaces it.
 * `appUpdateManagerOf` is a shared variable, so the `finally` block restores it for later tests.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import androidx.test.core.app.ActivityScenario
import com.calvodex.pingapp.activities.MainActivity
import com.calvodex.pingapp.ui.common.components.sidenav.custom_components.appUpdateManagerOf
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FooterTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theLinkedInBannerOpensItsPageUnlessAnUpdateTakesItsPlace() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.onNodeWithText("New version available").assertDoesNotExist()
            // The footer sits in the drawer, which must be open before the click.
            scenario.onActivity { it.openDrawer() }
            rule.onNodeWithText("Get our updates on LinkedIn").performClick()
            // The started intent's data must contain "social-linkedin".
            scenario.onActivity { assertTrue(shadowOf(it.application).nextStartedActivity.dataString!!.contains("social-linkedin")) }
        }
        // The fake reports an update with available version code 2.
        appUpdateManagerOf = { FakeAppUpdateManager(it).apply { setUpdateAvailable(2) } }
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                rule.onNodeWithText("New version available").assertExists()
                rule.onNodeWithText("Get our updates on LinkedIn").assertDoesNotExist()
            }
        } finally {
            appUpdateManagerOf = ::FakeAppUpdateManager
        }
    }
}

package com.calvodex.pingapp.ui.common.components.sidenav

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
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
    fun anAvailableUpdateTakesTheLinkedInBannersPlace() {
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithText("Get our updates on LinkedIn").assertExists()
            rule.onNodeWithText("New version available").assertDoesNotExist()
        }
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

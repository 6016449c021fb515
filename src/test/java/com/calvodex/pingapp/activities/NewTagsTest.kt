/*
 * Checks the New tags on drawer items. Items added after the version stored under
 * PREF_NAV_STATE_VERSION_KEY are tagged, opening one drops its tag, and the tags that remain are
 * kept across recreation in the nav_state_new_tag string set. A cleared preference file acts as a
 * fresh install, which shows no tags.
 */
package com.calvodex.pingapp.activities

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.edit
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.calvodex.pingapp.R
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewTagsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Counts all semantics nodes with the text New in the current composition.
     */
    private fun newTags() = rule.onAllNodesWithText("New").fetchSemanticsNodes().size

    @Test
    fun itemsNewSinceTheLastVersionAreTaggedUntilOpened() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // This is the default shared preferences file, named as the package name plus
        // _preferences.
        val preferences = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        // Last seen in version 13: SSL monitor (14) and the subnet calculator (19) are new since.
        preferences.edit { putInt(MainActivity.PREF_NAV_STATE_VERSION_KEY, 13) }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            assertEquals(2, newTags())
            scenario.onActivity { it.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false) }
            rule.waitForIdle()
            rule.onNodeWithText("SSL Monitor").performScrollTo().performClick()
            rule.waitForIdle()
            assertEquals(1, newTags())
            // The count must stay at one after recreation, so tag state has to be reloaded from
            // preferences and not reset.
            scenario.recreate()
            assertEquals(1, newTags())
        }
        // Once SSL Monitor has been opened, only the subnet calculator is left in the stored set.
        assertEquals(setOf("NAV_SUBNET_CALCULATOR"), preferences.getStringSet("nav_state_new_tag", null))
        // A fresh install sees no tags.
        preferences.edit { clear() }
        ActivityScenario.launch(MainActivity::class.java).use { assertEquals(0, newTags()) }
    }
}

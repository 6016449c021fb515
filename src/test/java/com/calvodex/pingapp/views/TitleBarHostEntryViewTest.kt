/*
 * Tests the host field under Robolectric with MainActivity in two parts: the autocomplete
 * suggestions HostDatabaseHelper builds from its host cache, and the Compose button of
 * TitleBarHostEntryView in the inflated ping layout. Views are wired on the UI thread. Clicks go
 * through the Compose rule, which finds the button by its content description.
 */
package com.calvodex.pingapp.views

import com.calvodex.pingapp.activities.MainActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.calvodex.pingapp.databinding.FragmentPingBinding
import com.calvodex.pingapp.db.HostDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TitleBarHostEntryViewTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun hostSuggestionsComeFromTheHostCacheNewestFirst() {
        val db = HostDatabaseHelper.getInstance(rule.activity)
        listOf("example.com", "10.0.0.1", "Example.org", "example.com").forEach(db::insertHostCache)
        // Expected: example.com, inserted again last, comes ahead of Example.org; the uppercase
        // prefix must match both names and leave out the address.
        assertEquals(listOf("example.com", "Example.org"), db.getHostNameAutoCompleteSuggestions("EXAMPLE").map { it.key })
        val all = db.getHostNameAutoCompleteSuggestions("").map { it.key }
        // An empty prefix gives the whole cache, with the twice-inserted host listed once.
        assertEquals(1, all.count { it == "example.com" })
        assertTrue(all.containsAll(listOf("10.0.0.1", "Example.org")))
    }

    @Test
    fun theButtonSubmitsTheHostThenStops() {
        val submitted = mutableListOf<String>()
        var stopped = 0
        lateinit var view: TitleBarHostEntryView
        rule.runOnUiThread {
            val binding = FragmentPingBinding.inflate(rule.activity.layoutInflater)
            rule.activity.setContentView(binding.root)
            view = binding.titleBarHostEntryView
            view.onSubmit = { submitted += it }
            view.onStop = { stopped++ }
            view.currentValue = "127.0.0.1"
        }
        rule.onNodeWithContentDescription("Start").performClick()
        assertEquals(listOf("127.0.0.1"), submitted)
        // The test relies on buttonState false showing Stop, so this click reaches onStop and not
        // onSubmit.
        rule.runOnUiThread { view.buttonState.value = false }
        rule.onNodeWithContentDescription("Stop").performClick()
        assertEquals(1, stopped)
    }
}

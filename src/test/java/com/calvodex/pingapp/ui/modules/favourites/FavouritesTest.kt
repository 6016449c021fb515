/*
 * Tests the Favourites screen: each test stores favourites through `HostDatabaseHelper`, launches
 * `MainActivity` and waits on `FavouritesViewModel` until the first ping round is done. Pings and
 * UI updates run in the background, so `waitFor` advances Robolectric's main looper, the compose
 * clock and real time together, 20 ms a round. The `@After` method closes the activity and deletes
 * every stored favourite, so no test sees another's rows.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calvodex.pingapp.R
import com.calvodex.pingapp.activities.MainActivity
import com.calvodex.pingapp.databinding.FragmentPingBinding
import com.calvodex.pingapp.db.HostDatabaseHelper
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel
import com.zoho.apptics.common.Apptics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import android.app.Application
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val db = HostDatabaseHelper.getInstance(ApplicationProvider.getApplicationContext())
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var activity: MainActivity

    /**
     * Collects every favourite that `fetchFavHosts` hands to its callback.
     */
    private fun stored() = mutableListOf<FavouriteHostModel>().also { list -> db.fetchFavHosts { list += it } }

    /** Starts the app over the given favourites and waits for their first ping round. */
    private fun start(vararg hosts: Pair<String, String?>): FavouritesViewModel {
        Apptics.init(ApplicationProvider.getApplicationContext<Application>()) // until PingApplication inits the SDK
        // Stored before launch so that the first load and ping round include them; a null alias
        // means none.
        hosts.forEach { db.addFavHost(it.first, it.second) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { activity = it }
        // The waits read this model, which must be the instance the screen uses.
        val model = ViewModelProvider(activity)[FavouritesViewModel::class.java]
        // A round is over once it has a time and loading has stopped.
        waitFor { model.lastPingedTime.value != null && !model.isLoading.value }
        return model
    }

    private fun waitFor(condition: () -> Boolean) {
        // 500 rounds of 20 ms give about 10 s on each clock before "timed out".
        repeat(500) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            rule.mainClock.advanceTimeBy(20)
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun openMenuOf(host: String, item: String) {
        // Clicks the clickable node beside the host's text, then the named entry in the popup that
        // opens.
        rule.onNode(hasClickAction() and hasAnySibling(hasText(host))).performClick()
        rule.onNode(hasText(item) and hasAnyAncestor(isPopup())).performClick()
    }

    @After
    fun clear() {
        scenario.close()
        stored().forEach { db.deleteFavHost(it.id) }
    }

    @Test
    fun theListShowsEachFavouriteWithItsAlias() {
        // The host without an alias is shown by its host name alone.
        start("127.0.0.1" to "loopback", "localhost" to null)
        rule.onNodeWithText("127.0.0.1").assertExists()
        rule.onNodeWithText("loopback").assertExists()
        rule.onNodeWithText("localhost").assertExists()
    }

    @Test
    fun addSavesTheHostAndRefusesADuplicate() {
        val model = start()
        // Saves the same host twice; the second save must be refused.
        repeat(2) {
            rule.onNodeWithText("Add Host", useUnmergedTree = true).performClick()
            rule.onNode(hasSetTextAction() and hasText("IP / Hostname")).performTextInput("127.0.0.1")
            rule.onNode(hasSetTextAction() and hasText("Alias")).performTextInput("loopback")
            rule.onNodeWithText("Save").performClick()
            waitFor { model.lastPingedTime.value != null && !model.isLoading.value }
        }
        waitFor { ShadowToast.getTextOfLatestToast() == "IP / Hostname already exists" }
        // Only one row was stored.
        assertEquals(listOf("127.0.0.1"), stored().map { it.ipOrHostName })
        // The refused duplicate makes the model highlight index 0, the existing entry.
        waitFor { model.highlightIndex.intValue == 0 }
    }

    @Test
    fun editChangesTheAlias() {
        start("127.0.0.1" to "old")
        openMenuOf("127.0.0.1", "Edit")
        // Replaces the alias field, found by its current text "old".
        rule.onNode(hasSetTextAction() and hasText("old")).performTextReplacement("new")
        rule.onNodeWithText("Save").performClick()
        waitFor { rule.onAllNodesWithText("Favourite modified successfully").fetchSemanticsNodes().isNotEmpty() }
        waitFor { rule.onAllNodesWithText("new").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("new", stored().single().alias)
    }

    @Test
    fun deleteRemovesTheFavouriteAfterTheConfirmation() {
        start("127.0.0.1" to null)
        openMenuOf("127.0.0.1", "Delete")
        // The confirmation shows and nothing is deleted yet; only OK removes the row.
        rule.onNodeWithText("Delete favourite").assertExists()
        assertEquals(1, stored().size)
        rule.onNodeWithText("OK").performClick()
        // With the last row gone, the screen shows its empty state.
        rule.onNodeWithText("No favourites").assertExists()
        assertTrue(stored().isEmpty())
    }

    @Test
    fun pingAllMarksReachableAndUnreachableHosts() {
        val model = start("127.0.0.1" to null, "nosuchhost.invalid" to null)
        val (reachable, unreachable) = model.hosts.partition { it.ipOrHostName == "127.0.0.1" }
        assertTrue(reachable.single().isActive)
        // A reachable host shows its response time in ms.
        rule.onNodeWithText("${reachable.single().responseTime} ms").assertExists()
        assertFalse(unreachable.single().isActive)
        // An unreachable host is inactive and has no response time.
        assertNull(unreachable.single().responseTime)
        rule.onNodeWithText("Last updated on", substring = true).assertExists()
    }

    @Test
    fun openInPingShowsThePingScreenWithTheHost() {
        start("127.0.0.1" to null)
        // The Ping menu entry opens the ping screen with the host filled into its entry.
        openMenuOf("127.0.0.1", "Ping")
        rule.waitForIdle()
        val binding = FragmentPingBinding.bind(activity.findViewById(R.id.ping_layout))
        assertEquals("127.0.0.1", binding.titleBarHostEntryView.currentValue)
    }
}

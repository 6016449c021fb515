/*
 * Holds helpers shared with the other fragment tests in this package, then tests the ping screen
 * on 127.0.0.1. `open` navigates the activity's `NavHostFragment` and `enterHost` types into the
 * compose host entry and presses Start. `await` polls a condition while draining the main thread,
 * and `rowTexts` reads every bound row of a `RecyclerView`. `PingFragmentTest` rebuilds its
 * binding on each read and counts a run as active while the host entry's `buttonState` is false.
 */
package com.calvodex.pingapp.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.pingapp.R
import com.calvodex.pingapp.activities.MainActivity
import com.calvodex.pingapp.databinding.FragmentPingBinding
import com.calvodex.pingapp.db.HostDatabaseHelper
import com.calvodex.pingapp.ui.modules.favourites.FavouritesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Opens [destination] from the app's start as the drawer or Favourites do, with an optional host. */
internal fun AndroidComposeTestRule<*, MainActivity>.open(destination: Int, hostName: String? = null) {
    runOnUiThread {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // A given host travels as the "hostName" argument; without one the destination gets a null
        // bundle.
        host.navController.navigate(destination, hostName?.let { bundleOf("hostName" to it) })
    }
    // Lets the new fragment be created before the caller reads its views.
    waitForIdle()
}

/** Waits for the background work: idles the main thread until [done] holds, at most [millis]. */
internal fun AndroidComposeTestRule<*, MainActivity>.await(millis: Long, done: () -> Boolean) {
    // Deadline for the poll; with 2,000 ms this allows about 100 rounds of 20 ms.
    val end = System.currentTimeMillis() + millis
    while (!done()) {
        // The deadline is checked before each sleep, so a condition that never holds fails with
        // "timed out" soon after it passes.
        check(System.currentTimeMillis() < end) { "timed out" }
        // The sleep gives background threads time; `waitForIdle` then runs what they posted to the
        // main thread, so `done` sees their results.
        Thread.sleep(20)
        waitForIdle()
    }
}

/** Types the host into the host entry and presses its start button. */
internal fun AndroidComposeTestRule<*, MainActivity>.enterHost(host: String) {
    onNode(hasSetTextAction()).performTextInput(host)
    onNodeWithContentDescription("Start").performClick()
}

/** Clicking the screen's checkbox adds the host to Favourites; clicking again removes it. */
internal fun AndroidComposeTestRule<*, MainActivity>.checkBoxTogglesFavourite(checkBox: () -> CheckBox, host: String) {
    val db = HostDatabaseHelper.getInstance(activity)
    // Reads all stored favourites and keeps only entries equal to `host`, so the size counts this
    // host's rows alone.
    fun favourites() = mutableListOf<String>().also { list -> db.fetchFavHosts { list += it.ipOrHostName } }.filter { it == host }
    waitForIdle()
    assertFalse(checkBox().isChecked)
    // Reset here so the wait below proves that this click set the flag.
    FavouritesViewModel.needsRefresh = false
    runOnUiThread { checkBox().performClick() }
    // The first click must store the host exactly once and mark the Favourites list for refresh.
    await(2_000) { favourites().size == 1 && FavouritesViewModel.needsRefresh }
    runOnUiThread { checkBox().performClick() }
    // The second click must remove it again.
    await(2_000) { favourites().isEmpty() }
}

/** The texts of each row of the list, as the list binds them. */
@Suppress("UNCHECKED_CAST")
internal fun rowTexts(list: RecyclerView): List<String> {
    // The unchecked cast lets any adapter be bound. Each row goes into a fresh holder, so rows off
    // screen count too; the texts of a row are joined with one space.
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return List(adapter.itemCount) { i ->
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        texts(holder.itemView).joinToString(" ")
    }
}

/**
 * Walks the view tree depth first and keeps every `TextView`'s text in layout order; other leaf
 * views add nothing.
 */
private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class PingFragmentTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Rebinds from `ping_layout` on each access, so it always reflects the current views.
     */
    private val binding get() = FragmentPingBinding.bind(rule.activity.findViewById(R.id.ping_layout))
    private val running get() = !binding.titleBarHostEntryView.buttonState.value

    @Test
    fun pingsAHostWithRowsAndStatistics() {
        rule.open(R.id.nav_pingFragment)
        rule.enterHost("127.0.0.1")
        rule.await(15_000) { !running }
        val rows = rowTexts(binding.rvPingPackets)
        // One row per packet; the "Sent: 5" and "Received: 5" checks below expect `PACKET_COUNT`
        // to be 5.
        assertEquals(PingFragment.PACKET_COUNT, rows.size)
        // The first row reads sequence 1, a decimal time in ms, then 64.
        assertTrue(rows[0], rows[0].matches(Regex("1 \\d+\\.\\d+ ms 64")))
        assertEquals("127.0.0.1", binding.tvIpAddress.text.toString())
        assertEquals("Sent: 5", binding.tvPacketsSent.text.toString())
        assertEquals("Received: 5", binding.tvPacketsReceived.text.toString())
        assertEquals("Packet loss: 0%", binding.tvPacketLoss.text.toString())
        assertTrue(binding.tvMedian.text.startsWith("Median: "))
        assertTrue(binding.tvJitter.text.startsWith("Jitter: "))
        // A pinged host is stored for autocomplete, and an empty prefix returns it first.
        val suggestions = HostDatabaseHelper.getInstance(rule.activity).getHostNameAutoCompleteSuggestions("")
        assertEquals("127.0.0.1", suggestions.first().key)
    }

    @Test
    fun anUnknownHostGivesTheErrorRow() {
        rule.open(R.id.nav_pingFragment)
        // The .invalid domain is reserved and never resolves.
        rule.enterHost("nosuchhost.invalid")
        rule.await(15_000) { !running }
        val rows = rowTexts(binding.rvPingPackets)
        // A failed lookup gives one row, prefixed with the host name, and leaves the IP field
        // empty.
        assertEquals(1, rows.size)
        assertTrue(rows[0], rows[0].startsWith("nosuchhost.invalid: "))
        assertEquals("", binding.tvIpAddress.text.toString())
        assertEquals("Received: 0", binding.tvPacketsReceived.text.toString())
    }

    @Test
    fun theStopButtonStopsTheRun() {
        rule.open(R.id.nav_pingFragment)
        rule.enterHost("127.0.0.1")
        // Waiting for the first packet ensures the run has begun before Stop.
        rule.await(5_000) { binding.rvPingPackets.adapter!!.itemCount > 0 }
        rule.onNodeWithContentDescription("Stop").performClick()
        rule.await(2_000) { !running }
        val count = binding.rvPingPackets.adapter!!.itemCount
        // After the pause and a drain, the count must not have grown, so no packet arrives after
        // Stop.
        Thread.sleep(1_500)
        rule.waitForIdle()
        assertEquals(count, binding.rvPingPackets.adapter!!.itemCount)
        assertTrue(count < PingFragment.PACKET_COUNT)
    }

    @Test
    fun theCheckboxAddsTheHostToFavourites() {
        rule.open(R.id.nav_pingFragment, "127.0.0.1")
        rule.checkBoxTogglesFavourite({ binding.checkBoxFavHost }, "127.0.0.1")
    }

    @Test
    fun theHostNameArgumentIsFilledInAndStarted() {
        rule.open(R.id.nav_pingFragment, "127.0.0.1")
        // Passing a host starts the ping without pressing Start.
        rule.await(5_000) { binding.rvPingPackets.adapter!!.itemCount > 0 }
        assertEquals("127.0.0.1", binding.titleBarHostEntryView.currentValue)
        assertEquals("127.0.0.1", binding.tvHostName.text.toString())
    }
}

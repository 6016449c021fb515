package com.calvodex.pingapp.fragments

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.espresso.Espresso.onData
import androidx.test.espresso.Espresso.onView
import androidx.test.espresso.action.ViewActions.click
import androidx.test.espresso.matcher.RootMatchers.isPlatformPopup
import androidx.test.espresso.matcher.ViewMatchers.withId
import androidx.test.espresso.matcher.ViewMatchers.withText
import com.calvodex.pingapp.R
import com.calvodex.pingapp.activities.MainActivity
import com.calvodex.pingapp.db.HostDatabaseHelper
import org.hamcrest.Matchers.anything
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.ServerSocket

/** The port scanner against server sockets on 127.0.0.1, and its settings. */
@RunWith(RobolectricTestRunner::class)
class PortScannerFragmentTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val activity get() = rule.activity
    /**
     * Read afresh each time, as the preferences object of the settings screen.
     */
    private val prefs get() = PortScanSettingsFragment.preferences(activity)

    @After
    fun closeServer() = server.close()

    private fun open(hostName: String? = null) = rule.runOnUiThread {
        ShadowDialog.getLatestDialog()?.dismiss() // the first start's consent dialog holds Espresso's focus
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController.navigate(R.id.nav_portScannerFragment, bundleOf("hostName" to hostName))
    }

    private fun scan() {
        rule.onNode(hasSetTextAction()).performTextInput("127.0.0.1")
        rule.onNodeWithContentDescription("Start").performClick()
        waitForTheScan()
    }

    private fun waitForTheScan() =
        rule.waitUntil(20_000) { activity.findViewById<View>(R.id.progress_horizontal).visibility == View.GONE }

    private fun openPorts(): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.rv_ports_scanned)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Every row gets a holder of view type 0, and only its `tv_scannedport` text is read.
        return List(adapter.itemCount) { i ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }
                .itemView.findViewById<TextView>(R.id.tv_scannedport).text.toString()
        }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Binds and closes at once, giving a port that has no listener afterwards.
     */
    private fun closedPort() = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { it.localPort }

    private fun openSettings() = rule.runOnUiThread {
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_port_scan_settings, 0)
    }

    @Test
    fun theCustomListIsScanned() {
        val closed = closedPort()
        // Stores both ports in the custom list; the next line switches the scanner to that list.
        HostDatabaseHelper.getInstance(activity).run { insertPort(server.localPort); insertPort(closed) }
        prefs.edit().putBoolean(PortScanSettingsFragment.KEY_CUSTOM_PORTS, true).commit()
        open()
        // The info lists the ports in ascending order joined by ", ", for example 38000 and 40000
        // give "Custom ports: 38000, 40000".
        assertEquals("Custom ports: ${listOf(server.localPort, closed).sorted().joinToString(", ")}", text(R.id.selected_port_range_info))
        scan()
        // Only the listening port appears, while the stats count both ports as scanned.
        assertEquals(listOf("Port ${server.localPort} is open"), openPorts())
        assertEquals("2 of 2 ports scanned, 1 open", text(R.id.stats_text))
    }

    @Test
    fun theCheckboxAddsAndRemovesTheFavourite() {
        open()
        scan()
        // Reads every stored favourite unfiltered, so the lists below are exact.
        fun favourites() = mutableListOf<String>().also { list -> HostDatabaseHelper.getInstance(activity).fetchFavHosts { list += it.ipOrHostName } }
        onView(withId(R.id.checkBox_favHost)).perform(click())
        assertEquals(listOf("127.0.0.1"), favourites())
        onView(withId(R.id.checkBox_favHost)).perform(click())
        assertEquals(emptyList<String>(), favourites())
    }

    @Test
    fun theRangeIsScanned() {
        // Five ports centred on the listening one, for example 5000 gives 4998 to 5002. `contains`
        // is used because the other four are not set up by the test.
        prefs.edit().putInt(PortScanSettingsFragment.KEY_START_PORT, server.localPort - 2)
            .putInt(PortScanSettingsFragment.KEY_END_PORT, server.localPort + 2).commit()
        open()
        scan()
        assertTrue(openPorts().contains("Port ${server.localPort} is open"))
        // Only the scanned count is fixed, so the open count is not compared.
        assertTrue(text(R.id.stats_text).startsWith("5 of 5 ports scanned"))
    }

    @Test
    fun stopEndsTheScan() {
        // The full range keeps the scan running long enough for Stop to land first.
        prefs.edit().putInt(PortScanSettingsFragment.KEY_START_PORT, 1).putInt(PortScanSettingsFragment.KEY_END_PORT, 65535).commit()
        open()
        rule.onNode(hasSetTextAction()).performTextInput("127.0.0.1")
        rule.onNodeWithContentDescription("Start").performClick()
        rule.onNodeWithContentDescription("Stop").performClick()
        waitForTheScan()
        // A stopped scan reports how far it got under the "Stopped:" prefix.
        assertTrue(text(R.id.stats_text), text(R.id.stats_text).matches(Regex("Stopped: \\d+ of 65535 ports scanned, \\d+ open")))
        // The Start button is back once the scan has ended.
        rule.onNodeWithContentDescription("Start").assertExists()
    }

    @Test
    fun anEmptyHostIsNotScanned() {
        open()
        rule.onNodeWithContentDescription("Start").performClick()
        assertEquals("Enter a host name or an IP address to scan.", text(R.id.stats_text))
        // With no host, the host display stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_display_host).visibility)
    }

    @Test
    fun aHostHandedOverIsScanned() {
        // Start and end equal the listening port, so the range is a single port.
        prefs.edit().putInt(PortScanSettingsFragment.KEY_START_PORT, server.localPort)
            .putInt(PortScanSettingsFragment.KEY_END_PORT, server.localPort).commit()
        // A host handed over starts the scan without pressing Start.
        open("127.0.0.1")
        waitForTheScan()
        assertEquals("127.0.0.1", text(R.id.tv_host_name))
        assertEquals(listOf("Port ${server.localPort} is open"), openPorts())
    }

    @Test
    fun customPortsAreAddedAndDeleted() {
        open()
        openSettings()
        onView(withId(R.id.rb_port_settings_custom_ports)).perform(click())
        // With the port field still empty, Add stores nothing.
        onView(withId(R.id.iv_add_port)).perform(click())
        assertEquals("Ports: 0", text(R.id.port_count))
        // The text is set directly on the UI thread before the second Add.
        rule.runOnUiThread { activity.findViewById<EditText>(R.id.et_port).setText("8080") }
        onView(withId(R.id.iv_add_port)).perform(click())
        assertEquals("Ports: 1", text(R.id.port_count))
        assertEquals(listOf(8080), HostDatabaseHelper.getInstance(activity).getPorts())
        // Clicking the first list item brings up a popup whose Delete removes the port.
        onData(anything()).inAdapterView(withId(R.id.lv_port_list)).atPosition(0).perform(click())
        onView(withText("Delete")).inRoot(isPlatformPopup()).perform(click())
        assertEquals("Ports: 0", text(R.id.port_count))
        assertEquals(0, activity.findViewById<ListView>(R.id.lv_port_list).count)
        // Deleting the last port does not switch custom mode off.
        assertEquals(true, prefs.getBoolean(PortScanSettingsFragment.KEY_CUSTOM_PORTS, false))
    }

    @Test
    fun aSavedRangeIsWhatTheScannerUses() {
        open()
        openSettings()
        fun save(start: String, end: String) {
            rule.runOnUiThread {
                activity.findViewById<EditText>(R.id.et_start_port).setText(start)
                activity.findViewById<EditText>(R.id.et_end_port).setText(end)
            }
            onView(withId(R.id.b_save_custom_range)).perform(click())
        }
        // A start above the end is not saved, so the end key stays absent.
        save("30", "29")
        assertEquals(false, prefs.contains(PortScanSettingsFragment.KEY_END_PORT))
        save("20", "25")
        // Going back to the scanner must show the saved range 20 to 25.
        rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        assertEquals("Ports between 20 and 25", text(R.id.selected_port_range_info))
    }
}

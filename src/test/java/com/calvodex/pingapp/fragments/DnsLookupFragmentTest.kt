/*
 * Runs the DNS lookup screen against a real dnsmasq process started for each test on a free
 * loopback UDP port, which the app finds through the `pingapp.dns.server` system property. The
 * `@Before` method starts the server, blocks until it reports it has started, sets the property,
 * then navigates to the lookup screen. The `@After` method kills the process and clears the
 * property. `lookUp` types into the compose host field, presses Start and waits for the progress
 * bar to hide; `rows` and `error` then read the view-based results.
 */
package com.calvodex.pingapp.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.pingapp.R
import com.calvodex.pingapp.activities.MainActivity
import com.calvodex.pingapp.db.HostDatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.DatagramSocket
import java.net.InetAddress

/** DNS lookups against dnsmasq on 127.0.0.1, authoritative for the zone test.lan. */
@RunWith(RobolectricTestRunner::class)
class DnsLookupFragmentTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var dnsmasq: Process

    @Before
    fun startDnsmasqAndOpenTheScreen() {
        // Binding port 0 gets a free port from the OS; closing the socket frees it again for
        // dnsmasq.
        val port = DatagramSocket(0, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        // Without upstream resolvers or a hosts file, dnsmasq can answer only from the records
        // listed here, as the authority for test.lan.
        dnsmasq = ProcessBuilder(
            "/usr/sbin/dnsmasq", "--no-daemon", "--no-resolv", "--no-hosts", "--pid-file=", "--bind-interfaces",
            "--listen-address=127.0.0.1", "--port=$port", "--auth-server=ns.test.lan,127.0.0.1", "--auth-zone=test.lan",
            "--host-record=test.lan,127.0.0.2", "--mx-host=test.lan,mail.test.lan,10", "--txt-record=test.lan,v=spf1 -all"
        ).redirectErrorStream(true).start()
        // Blocks until a line contains "started". Because `redirectErrorStream` merges stderr into
        // this stream, the log line is read here; `first` throws if the output ends without such a
        // line.
        dnsmasq.inputStream.bufferedReader().lineSequence().first { "started" in it }
        // Set before the screen is opened, so every lookup in the test goes to this dnsmasq.
        System.setProperty("pingapp.dns.server", "127.0.0.1:$port")
        rule.runOnUiThread {
            (rule.activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
                .navController.navigate(R.id.nav_dnsLookupFragment)
        }
    }

    @After
    fun stopDnsmasq() {
        // Clearing the property keeps the address from reaching later tests.
        dnsmasq.destroy()
        System.clearProperty("pingapp.dns.server")
    }

    private fun lookUp(host: String) {
        // An empty host skips typing and leaves the field empty, as `anEmptyHostIsNotLookedUp`
        // needs.
        if (host.isNotEmpty()) rule.onNode(hasSetTextAction()).performTextInput(host)
        rule.onNodeWithContentDescription("Start").performClick()
        rule.waitUntil(10_000) { rule.activity.findViewById<View>(R.id.progress_horizontal).visibility == View.GONE }
    }

    /** Each row's texts, joined by " | ". */
    private fun rows(): List<String> {
        val list = rule.activity.findViewById<RecyclerView>(R.id.rv_dns_records)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Binds each item into a fresh holder, so rows off screen are read too. Each row must be a
        // `ViewGroup` whose direct children are all `TextView`s, otherwise the casts throw.
        return List(adapter.itemCount) { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            val row = holder.itemView as ViewGroup
            (0 until row.childCount).map { (row.getChildAt(it) as TextView).text }.joinToString(" | ")
        }
    }

    /**
     * Looks the view up again on each read, so it follows the current screen.
     */
    private val error get() = rule.activity.findViewById<TextView>(R.id.tv_dns_error)

    @Test
    fun aNameShowsItsRecordsUnderAHeaderPerType() {
        // With test.lan stored as a cached host, the check below requires that typing it leaves no
        // popup open.
        HostDatabaseHelper.getInstance(rule.activity).insertHostCache("test.lan")
        lookUp("test.lan")
        assertTrue(rule.onAllNodes(isPopup()).fetchSemanticsNodes().isEmpty())
        // Each record type is first a header row, then its values; the MX row joins host, priority
        // and TTL with " | ". Only the first 11 rows are compared, so later SOA rows are not
        // checked.
        assertEquals(
            listOf(
                "A", "127.0.0.2", "MX", "mail.test.lan. | Priority: 10 | TTL: 600", "NS", "ns.test.lan.",
                "TXT", "\"v=spf1 -all\"", "SOA", "Primary name server | ns.test.lan.",
                "Responsible mailbox | hostmaster.ns.test.lan."
            ),
            rows().take(11)
        )
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun aNameThatDoesNotExistShowsTheError() {
        // The zone has no records for this name, so the list stays empty and the message names the
        // host with a trailing dot.
        lookUp("nope.test.lan")
        assertEquals(emptyList<String>(), rows())
        assertEquals("No DNS records found for nope.test.lan.", error.text.toString())
    }

    @Test
    fun aServerThatDoesNotAnswerShowsTheFailure() {
        // The port is freed at once and nothing listens on it, so the query gets no answer. The
        // error must then show, with a text other than the no-records one.
        System.setProperty("pingapp.dns.server", "127.0.0.1:" + DatagramSocket(0, InetAddress.getByName("127.0.0.1")).use { it.localPort })
        lookUp("test.lan")
        assertEquals(emptyList<String>(), rows())
        assertEquals(View.VISIBLE, error.visibility)
        assertNotEquals("No DNS records found for test.lan.", error.text.toString())
    }

    @Test
    fun anEmptyHostIsNotLookedUp() {
        lookUp("")
        assertEquals(emptyList<String>(), rows())
        assertEquals("Enter a host name to look up.", error.text.toString())
    }
}

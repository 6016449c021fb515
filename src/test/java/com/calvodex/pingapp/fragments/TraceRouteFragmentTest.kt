package com.calvodex.pingapp.fragments

import android.view.View
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.calvodex.pingapp.R
import com.calvodex.pingapp.activities.MainActivity
import com.calvodex.pingapp.databinding.FragmentTracerouteBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TraceRouteFragmentTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Binds to the parent of the hop list, which must be the layout's root view.
     */
    private val binding get() = FragmentTracerouteBinding.bind(rule.activity.findViewById<View>(R.id.rv_traced_hops).parent as View)
    private val running get() = !binding.titleBarHostEntryView.buttonState.value

    @Test
    fun tracesAHostToItsEnd() {
        rule.open(R.id.nav_traceRouteFragment)
        rule.enterHost("127.0.0.1")
        rule.await(10_000) { !running }
        val rows = rowTexts(binding.rvTracedHops)
        // Loopback answers in one hop, so there are three rows: the header, hop 1, then the end
        // row.
        assertEquals(3, rows.size)
        assertEquals("Tracing the route to 127.0.0.1 (127.0.0.1), at most 30 hops", rows[0])
        // A hop row reads the hop number with a dot, the address, then a decimal time in ms.
        assertTrue(rows[1], rows[1].matches(Regex("1\\. 127\\.0\\.0\\.1 \\d+\\.\\d+ ms")))
        assertEquals("Trace complete", rows[2])
        assertEquals("127.0.0.1", binding.tvIpAddress.text.toString())
    }

    @Test
    fun anUnknownHostGivesItsRow() {
        rule.open(R.id.nav_traceRouteFragment)
        rule.enterHost("nosuchhost.invalid")
        rule.await(10_000) { !running }
        // An unknown host leaves one row only.
        assertEquals(listOf("Unknown host: nosuchhost.invalid"), rowTexts(binding.rvTracedHops))
    }

    @Test
    fun stopEndsTheTrace() {
        rule.open(R.id.nav_traceRouteFragment)
        val entry = binding.titleBarHostEntryView
        // Start and stop in one turn of the main thread, before the first hop can answer.
        rule.runOnUiThread {
            entry.onSubmit("127.0.0.1")
            entry.onStop()
        }
        rule.await(2_000) { !running }
        // After a second and a drain, no hop may have finished the trace.
        Thread.sleep(1_000)
        rule.waitForIdle()
        assertTrue(rowTexts(binding.rvTracedHops).none { it == "Trace complete" })
    }

    @Test
    fun theCheckboxAddsTheHostToFavourites() {
        rule.open(R.id.nav_traceRouteFragment, "127.0.0.1")
        rule.checkBoxTogglesFavourite({ binding.checkBoxFavHost }, "127.0.0.1")
    }

    @Test
    fun theHostNameArgumentIsFilledInAndStarted() {
        rule.open(R.id.nav_traceRouteFragment, "127.0.0.1")
        // The host argument alone starts the trace.
        rule.await(10_000) { !running }
        assertEquals("127.0.0.1", binding.titleBarHostEntryView.currentValue)
        assertEquals("Trace complete", rowTexts(binding.rvTracedHops).last())
    }
}

package com.calvodex.pingapp.ui.modules.response_time

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.NavHostFragment
import com.calvodex.pingapp.R
import com.calvodex.pingapp.activities.MainActivity
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.KeyStore
import java.util.Collections
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import com.zoho.apptics.common.Apptics
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ResponseTimeTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Synchronized because the handler appends on the server's dispatch thread while the test
     * thread reads the list.
     */
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    private val handler = HttpHandler { exchange ->
        val path = exchange.requestURI.path
        requests += path
        if (path == "/r") exchange.responseHeaders.add("Location", "/ok")
        // A length of -1 tells HttpExchange that no body follows, so closing the exchange ends the
        // response.
        exchange.sendResponseHeaders(if (path == "/r") 302 else if (path == "/missing") 404 else 200, -1)
        exchange.close()
    }
    /**
     * Port 0 lets the OS pick a free port and backlog 0 takes the system default; the "/" context
     * matches every request path.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { createContext("/", handler); start() }
    /**
     * Built from the port actually bound, which is only known once the server has been created.
     */
    private val base = "http://127.0.0.1:${server.address.port}"

    // The screen sends analytics events; PingApplication does not start the SDK yet (the app's start)
    @Before
    fun startApptics() = Apptics.init(RuntimeEnvironment.getApplication())

    @After
    fun stopServer() = server.stop(0)

    /**
     * Navigation goes through the NavController of the activity's NavHostFragment and has to run
     * on the main thread.
     */
    private fun openScreen() = rule.runOnUiThread {
        val host = rule.activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.nav_responseTimeFragment)
    }

    private fun start(url: String) {
        // Assumes the screen has exactly one editable text field; its whole content is replaced by
        // url.
        rule.onNode(hasSetTextAction()).performTextReplacement(url)
        rule.onNodeWithText("Start").performClick()
    }

    /**
     * Polls until at least one node shows exactly this text, and fails with a timeout after
     * timeout milliseconds.
     */
    private fun waitFor(text: String, timeout: Long = 10_000) =
        rule.waitUntil(timeout) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Reads the unmerged tree so texts inside merged rows come out one string per node, in tree
     * order, which stat below depends on.
     */
    private fun texts() = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true)
        .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    @Test
    fun fiveTimedRequestsGiveRowsStatisticsAndTheGraph() {
        openScreen()
        start("$base/ok")
        // Request Details appears only once the run has ended, so the longer wait covers all five
        // requests.
        waitFor("Request Details", 40_000)
        assertEquals(5, requests.size)
        // Each of the five result rows shows its status 200 once.
        assertEquals(5, rule.onAllNodesWithText("200").fetchSemanticsNodes().size)
        val all = texts()
        // Keeps only strings that are wholly a number followed by " ms", one per row, as Longs.
        val times = all.mapNotNull { Regex("(\\d+) ms").matchEntire(it)?.groupValues?.get(1)?.toLong() }
        assertEquals(5, times.size)
        // A statistic's value sits two entries before its title in texts: with [..., "7", x,
        // "Min"] the index of "Min" minus 2 gives 7.
        fun stat(title: String) = all[all.indexOf(title) - 2].toLong()
        // Avg is compared as an integer division: times 10, 11, 12, 13 and 15 sum to 61 and give
        // 12.
        assertEquals(listOf(times.min(), times.max(), times.sum() / 5), listOf(stat("Min"), stat("Max"), stat("Avg")))
        // the points and the average line lie on the x axis of the 240dp graph below "ms"
        // taps up the graph (240dp below "ms", 411dp wide) over the last point: it or the average line answers
        val popups = setOf("Resp. time : ${times.last()} ms", "Avg. Resp. Time : ${stat("Avg")} ms")
        // Clicks are in the local space of the "ms" node, so height plus an offset lands in the
        // graph below it; steps 0 to 5 try y offsets of 220, 180, 140, 100, 60 and 20dp, and any
        // stops at the first tap after which a popup text is shown.
        assertTrue((0..5).any { step ->
            rule.onNodeWithText("ms").performTouchInput { click(Offset(340.dp.toPx(), height + (220 - 40 * step).dp.toPx())) }
            texts().any { it in popups }
        })
    }

    @Test
    fun aRedirectShowsItsCountAndTheDrillDownShowsEachHop() {
        openScreen()
        // The 302 from /r is followed to /ok, so the first row carries one redirect; Stop then
        // ends the run after that row.
        start("$base/r")
        waitFor("ms")
        rule.onNodeWithText("Stop").performClick()
        // Tapping the redirect count opens the drill-down that lists every hop.
        rule.onNodeWithText("1 redirects").performClick()
        rule.onNodeWithText("1 Redirects on", substring = true).assertExists()
        rule.onNodeWithText("$base/r").assertExists()
        // The Location value is shown as the server sent it, next to the absolute URL it resolves
        // to on the following line.
        rule.onNodeWithText("/ok").assertExists()
        rule.onNodeWithText("$base/ok").assertExists()
        rule.onNodeWithText("302").assertExists()
        // Two nodes read 200, and the hop timings are written with no space before ms, unlike the
        // row's " ms".
        assertEquals(2, rule.onAllNodesWithText("200").fetchSemanticsNodes().size)
        assertEquals(2, texts().count { it.matches(Regex("\\d+ms")) })
    }

    @Test
    fun stopEndsTheRunAfterTheFirstRequest() {
        openScreen()
        start("$base/ok")
        waitFor("ms")
        rule.onNodeWithText("Stop").performClick()
        rule.onNodeWithText("Start").assertExists()
        rule.onNodeWithText("Request Details").assertExists()
        // Waiting 5.5 s with no new request shows that Stop cancelled the requests still to come,
        // not just the display.
        Thread.sleep(5_500)
        assertEquals(listOf("/ok"), requests)
        assertEquals(1, rule.onAllNodesWithText("200").fetchSemanticsNodes().size)
    }

    @Test
    fun aUrlWithoutSchemeGetsHttpsPrepended() {
        // an HTTPS server with a self-signed certificate for 127.0.0.1 made by the JDK's keytool
        val store = File.createTempFile("store", ".p12").apply { delete() }
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keyalg", "RSA",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.path, "-storepass", "secret")
            .inheritIO().start().waitFor()
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply {
            init(KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "secret".toCharArray()) } }, "secret".toCharArray())
        }
        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Only key managers are set: the server presents its certificate and asks the client
            // for none.
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
            // Shares the handler, so HTTPS requests land in the same requests list.
            createContext("/", handler)
            start()
        }
        val url = "127.0.0.1:${https.address.port}/ok"
        openScreen()
        start(url)
        assertEquals("Protocol set to HTTPS", ShadowToast.getTextOfLatestToast())
        rule.onNode(hasSetTextAction()).assert(hasText("https://$url"))
        // a certificate that nothing trusts is refused
        rule.onNodeWithText("Start").performClick()
        // With the default trust store the handshake is refused, so the handler never runs and
        // requests stays empty.
        rule.waitUntil(10_000) { texts().any { "SSLHandshakeException" in it } }
        assertEquals(emptyList<String>(), requests)
        // once the trust store holds it, the run goes through
        System.setProperty("javax.net.ssl.trustStore", store.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret")
        try {
            rule.onNodeWithText("Start").performClick()
            waitFor("ms")
            rule.onNodeWithText("Stop").performClick()
        } finally {
            // Cleared in finally so a timeout here still leaves the trust properties unset for
            // later tests in the same JVM, and the server is stopped either way.
            System.clearProperty("javax.net.ssl.trustStore")
            System.clearProperty("javax.net.ssl.trustStorePassword")
            https.stop(0)
        }
        assertEquals(listOf("/ok"), requests)
        // The result row shows the rewritten URL with its scheme.
        assertTrue("https://$url" in texts())
    }

    @Test
    fun anErrorStatusAndAnUnreachableUrlShowTheError() {
        openScreen()
        start("$base/missing")
        // The 404 is reported as an error together with its reason phrase.
        waitFor("HTTP Error 404 - Not Found")
        // Binding port 0 and closing the socket at once yields a local port with nothing
        // listening, so the connect is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        start("http://127.0.0.1:$closedPort/")
        val message = rule.activity.getString(R.string.connection_shutdown_exception)
        // The failure is announced in a toast built from the string resource; after Stop the same
        // message and Error stay in the list.
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == message }
        rule.onNodeWithText("Stop").performClick()
        rule.onNodeWithText(message).assertExists()
        rule.onNodeWithText("Error").assertExists()
    }

    @Test
    fun urlsOfEarlierRunsAreSuggested() {
        openScreen()
        start("$base/ok")
        waitFor("ms")
        rule.onNodeWithText("Stop").performClick()
        // A fresh copy of the screen still offers the URL, so it was kept beyond the screen that
        // ran it.
        openScreen()
        // A partial entry is enough to bring up the Recent list holding the earlier URL.
        rule.onNode(hasSetTextAction()).performTextReplacement("127.0.0")
        rule.onNodeWithText("Recent").assertExists()
        // Requiring a click action picks the suggestion rather than any other node showing the
        // same URL.
        rule.onNode(hasText("$base/ok") and hasClickAction()).performClick()
        rule.onNode(hasSetTextAction()).assert(hasText("$base/ok"))
    }
}

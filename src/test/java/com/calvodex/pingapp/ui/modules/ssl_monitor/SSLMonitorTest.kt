package com.calvodex.pingapp.ui.modules.ssl_monitor

import android.content.Intent
import android.provider.CalendarContract
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.fragment.NavHostFragment
import com.calvodex.pingapp.R
import com.calvodex.pingapp.activities.MainActivity
import com.calvodex.pingapp.utils.AppticsRemoteConfigUtil
import com.zoho.apptics.AppticsTestServer
import com.zoho.apptics.common.Apptics
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The SSL monitor from the app's start against TLS servers on 127.0.0.1 with a root, intermediate and leaf of their own. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h400dp")
class SSLMonitorTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Every socket made by server is kept here so stop can close all of them after each test.
     */
    private val servers = mutableListOf<ServerSocket>()
    /**
     * Atomic because server threads increment it while the test thread reads it; it counts
     * accepted connections over all servers.
     */
    private val connections = AtomicInteger()
    /**
     * Created during instance construction, so a listening server exists before any test body
     * runs; the port is kept as text for the form field.
     */
    private val tls = server()
    private val port = tls.localPort.toString()

    @After
    fun stop() = servers.forEach { it.close() }

    /** Accepts connections; an SMTP-style one greets, answers EHLO and STARTTLS first. Each then does the TLS handshake. */
    private fun server(smtp: Boolean = false) =
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).also { server ->
            servers += server
            thread(isDaemon = true) {
                while (true) {
                    // Once stop closes the socket, accept throws, runCatching turns that into null
                    // and the loop ends.
                    val plain = runCatching { server.accept() }.getOrNull() ?: break
                    connections.incrementAndGet()
                    // Each connection is handled inside runCatching so a failed or aborted
                    // handshake only drops that connection and the loop keeps accepting;
                    // connections are served one at a time.
                    runCatching {
                        if (smtp) {
                            val reader = plain.getInputStream().bufferedReader()
                            val writer = plain.getOutputStream().writer()
                            // Greets, reads the client's EHLO line, offers STARTTLS, reads the
                            // STARTTLS command, then confirms without reading so the client starts
                            // TLS next.
                            for (reply in listOf("220 mail ready", "250 STARTTLS", "220 go ahead")) {
                                writer.write("$reply\r\n"); writer.flush()
                                if (reply != "220 go ahead") reader.readLine()
                            }
                        }
                        (context.socketFactory.createSocket(plain, null, plain.port, true) as SSLSocket).use {
                            // Server mode, because the app's client starts the handshake and this
                            // side presents the chain from context.
                            it.useClientMode = false
                            it.startHandshake()
                        }
                    }
                }
            }
        }

    private fun open() = rule.runOnUiThread {
        // Dismisses whatever dialog is showing, if any, before navigating.
        ShadowDialog.getLatestDialog()?.dismiss() // the first start's consent dialog
        (rule.activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController.navigate(R.id.nav_sslMonitorFragment)
    }

    private fun waitFor(text: String, timeout: Long = 10_000) =
        rule.waitUntil(timeout) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun texts() = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true)
        .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    /** Fills the add sheet (opened with [openSheet]) and saves. */
    private fun add(host: String, port: String, openSheet: Boolean = true, smtp: Boolean = false) {
        // The first node with the label is clicked; openSheet false reuses a sheet that is still
        // open, as after a failed add.
        if (openSheet) rule.onAllNodesWithText("Add Certificate", useUnmergedTree = true).onFirst().performClick()
        if (smtp) {
            // Switching to STARTTLS with SMTP makes the app go through the preamble that
            // server(smtp = true) expects.
            rule.onNodeWithText("Use STARTTLS").performClick()
            rule.onNodeWithText("SMTP").performClick()
        }
        // Relies on the sheet having two text fields, host first and port second; the IME action
        // on the port field submits.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement(host)
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement(port)
        rule.onAllNodes(hasSetTextAction())[1].performImeAction()
    }

    /**
     * Formats the SHA-256 digest as uppercase hex pairs joined by colons, as the details screen
     * shows fingerprints: bytes 0x0A and 0xFF give "0A:FF".
     */
    private fun sha(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString(":") { "%02X".format(it) }

    private fun limit(value: Int) {
        // Sets the limit on the Apptics test server, initialises the SDK again and fetches, then
        // blocks until AppticsRemoteConfigUtil holds the new value, so a screen opened afterwards
        // sees it.
        AppticsTestServer.server.setRemoteConfigValue("SSL_PROMOTE", """{"limit": $value}""")
        Apptics.init(RuntimeEnvironment.getApplication())
        AppticsRemoteConfigUtil.fetchRCs()
        AppticsTestServer.waitFor("the limit") { AppticsRemoteConfigUtil.ssl_cert_limit_count == value }
    }

    @Test
    fun addingAfterAnErrorThenADuplicateThenStarttlsUpToTheLimit() {
        limit(3)
        open()
        // A port closed right after binding makes the first add fail with the connection error
        // while the sheet stays open.
        add("127.0.0.1", ServerSocket(0).use { it.localPort }.toString())
        waitFor(rule.activity.getString(R.string.connection_shutdown_exception))
        add("127.0.0.1", port, openSheet = false)
        waitFor("Certificate added successfully")
        // List minus set is empty only if every expected text is shown; the 100-day leaf reads as
        // 3 months left.
        assertEquals(emptyList<String>(), listOf("localhost", "127.0.0.1:$port", "3 months left") - texts().toSet())
        // The same server under the name localhost counts as a second entry.
        add("localhost", port)
        waitFor("localhost:$port")
        add("127.0.0.1", port)
        rule.waitUntil { ShadowToast.getTextOfLatestToast() == "Certificate already exists" }
        val grid = rule.onNode(hasScrollToIndexAction())
        // A positive scroll range shows that the entries overflow the 400dp-high screen; scrolling
        // back to index 0 comes before the third add.
        assertTrue(grid.fetchSemanticsNode().config[SemanticsProperties.VerticalScrollAxisRange].value() > 0f)
        grid.performScrollToIndex(0)
        // The third entry goes through the STARTTLS path on its own server, with a 30 s wait for
        // the extra exchange.
        val smtp = server(smtp = true).localPort
        add("127.0.0.1", smtp.toString(), smtp = true)
        waitFor("127.0.0.1:$smtp", 30_000)
        rule.onNodeWithText("Add Certificate", useUnmergedTree = true).assertDoesNotExist() // the list is back at its top: a button would be extended
        // With three entries the limit of 3 is reached and the screen says so.
        rule.onNodeWithText("Certificate limit reached").assertExists()
        // Puts the shared test server back to 5 for later tests.
        limit(5)
    }

    @Test
    fun detailsShowTheLeafAndTheHierarchySwitchesToTheRoot() {
        open()
        add("127.0.0.1", port)
        waitFor("Certificate added successfully")
        // The entry is titled with the leaf's common name.
        rule.onNodeWithText("localhost").performClick()
        waitFor("Issued To")
        // chain holds leaf, intermediate and root in that order; the intermediate is not used
        // here.
        val (leaf, _, root) = chain
        // The expiry month is formatted in English in the JVM's default time zone.
        val month = SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(leaf.notAfter)
        // Subject fields of the leaf, its issuer, SHA-256 fingerprints of its DER encoding and of
        // its public key, and both subject alternative names on two lines must all be shown.
        assertEquals(emptyList<String>(), listOf("Test Org", "Chennai", "Tamil Nadu", "IN", "Test Intermediate CA", sha(leaf.encoded),
            sha(leaf.publicKey.encoded), "localhost\n127.0.0.1", "(3 months left)", month, "Add to calendar") - texts().toSet())
        // Tapping the first localhost text opens the hierarchy, where the root can be chosen.
        rule.onAllNodesWithText("localhost").onFirst().performClick()
        rule.onNodeWithText("Test Root CA").performClick()
        // The root's own fingerprint appears once it is selected; it has no state field and no
        // calendar action.
        waitFor(sha(root.encoded))
        rule.onNodeWithText("Tamil Nadu").assertDoesNotExist()
        rule.onNodeWithText("Add to calendar").assertDoesNotExist()
    }

    @Test
    fun aStoredChainThatCannotBeReadShowsTheErrorWithRetryOff() {
        open()
        add("127.0.0.1", port)
        waitFor("Certificate added successfully")
        // Overwrites every stored chain dump with a one-element JSON array whose entry cannot be
        // turned into a certificate, so opening the entry fails.
        File(rule.activity.filesDir, "ssl/dumps").listFiles()!!.forEach { it.writeText("""["bm90IGEgY2VydA=="]""") }
        rule.onNodeWithText("localhost").performClick()
        waitFor("Error viewing the certificate")
        // Retry is disabled for this error, so clicking it leaves the error in place.
        rule.onNodeWithText("Retry").assertIsNotEnabled().performClick()
        rule.onNodeWithText("Error viewing the certificate").assertExists()
    }

    @Test
    fun theMenuRefetchesAddsTheExpiryToTheCalendarAndDeletes() {
        open()
        add("127.0.0.1", port)
        waitFor("Certificate added successfully")
        // The menu button is the clickable node nested inside the clickable card; the unmerged
        // tree keeps it separate.
        val menu = rule.onNode(hasClickAction() and hasAnyAncestor(hasClickAction()), useUnmergedTree = true)
        menu.performClick()
        rule.onNodeWithText("Re-fetch").performClick()
        waitFor("Certificate re-fetched successfully")
        // One handshake for the add and one for the re-fetch.
        assertEquals(2, connections.get())
        menu.performClick()
        rule.onNodeWithText("Add to calendar").performClick()
        // Robolectric records the started intent instead of opening a calendar.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.data)
        // The event starts at the leaf's notAfter time in milliseconds, and its title carries host
        // and port.
        assertEquals(chain[0].notAfter.time, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals("SSL certificate expiry (127.0.0.1:$port)", intent.getStringExtra(CalendarContract.Events.TITLE))
        menu.performClick()
        rule.onNodeWithText("Delete").performClick()
        waitFor("Certificate deleted successfully")
        // Deleting the only entry leaves the empty-list message.
        rule.onNodeWithText("No certificates found").assertExists()
    }

    companion object {
        private const val PASS = "secret"
        /**
         * A temp file name is turned into an empty directory that serves as keytool's working
         * directory.
         */
        private val dir = File.createTempFile("ssl", "").apply { delete(); mkdirs() }

        /**
         * Every call works on ks.p12 inside dir with the same store password and blocks until
         * keytool exits.
         */
        private fun keytool(vararg args: String) = ProcessBuilder(
            listOf(File(System.getProperty("java.home"), "bin/keytool").path, "-keystore", "ks.p12", "-storetype", "PKCS12",
                "-storepass", PASS) + args
        ).directory(dir).inheritIO().start().waitFor()

        /** leaf (CN=localhost, 100 days), intermediate, root: made by the JDK's keytool. */
        val chain: List<X509Certificate>
        /**
         * The leaf's private key, kept after dir is deleted so the servers' key store can be built
         * from it.
         */
        private val key: PrivateKey

        /**
         * keytool -gencert writes signed certificates to files without changing the store's
         * entries, so the intermediate and leaf are read from ca.cer and leaf.cer while the root's
         * self-signed entry comes from the store; bc:c marks root and intermediate as CAs.
         */
        init {
            keytool("-genkeypair", "-keyalg", "EC", "-alias", "root", "-dname", "CN=Test Root CA, O=Test Org", "-ext", "bc:c")
            keytool("-genkeypair", "-keyalg", "EC", "-alias", "ca", "-dname", "CN=Test Intermediate CA, O=Test Org")
            keytool("-genkeypair", "-keyalg", "EC", "-alias", "leaf", "-dname", "CN=localhost, O=Test Org, L=Chennai, ST=Tamil Nadu, C=IN")
            keytool("-certreq", "-alias", "ca", "-file", "ca.csr")
            keytool("-gencert", "-alias", "root", "-ext", "bc:c", "-infile", "ca.csr", "-outfile", "ca.cer")
            keytool("-certreq", "-alias", "leaf", "-file", "leaf.csr")
            keytool("-gencert", "-alias", "ca", "-validity", "100", "-ext", "san=dns:localhost,ip:127.0.0.1", "-infile", "leaf.csr", "-outfile", "leaf.cer")
            val store = KeyStore.getInstance("PKCS12").apply { File(dir, "ks.p12").inputStream().use { load(it, PASS.toCharArray()) } }
            val factory = CertificateFactory.getInstance("X.509")
            fun read(name: String) = File(dir, name).inputStream().use { factory.generateCertificate(it) as X509Certificate }
            chain = listOf(read("leaf.cer"), read("ca.cer"), store.getCertificate("root") as X509Certificate)
            key = store.getKey("leaf", PASS.toCharArray()) as PrivateKey
            // Everything needed is in memory by now, so the working files are removed.
            dir.deleteRecursively()
        }

        /**
         * Declared after init so chain and key are set when it is built; an in-memory store pairs
         * the leaf key with the full chain, so every handshake sends leaf, intermediate and root.
         */
        val context: SSLContext = SSLContext.getInstance("TLS").apply {
            val store = KeyStore.getInstance("PKCS12").apply { load(null); setKeyEntry("leaf", key, PASS.toCharArray(), chain.toTypedArray()) }
            init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, PASS.toCharArray()) }.keyManagers, null, null)
        }
    }
}

/*
 * Connects to a host and port, optionally switches a plaintext FTP, SMTP, POP3 or IMAP session to
 * TLS, runs a TLS handshake, and records the server's certificate chain in the view model's SSL
 * repository. The invoke body runs as a coroutine. It builds an SSLContext and opens a TCP socket.
 * When a protocol is given, it runs that protocol's StartTLS exchange using the private
 * readAllLines helper. It then layers an SSLSocket over the same socket and builds an
 * SSLRepository.Item from the certificates. Outcomes reach the caller through viewModel.data and
 * onFailure, or through a launched coroutine given onSuccess, and the stored item is then
 * highlighted.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import android.util.Base64
import com.calvodex.pingapp.ui.modules.ssl_monitor.models.CertificateModel
import com.calvodex.pingapp.ui.modules.ssl_monitor.models.SSLRepository
import com.calvodex.pingapp.utils.api.APIResultWrapper
import com.calvodex.pingapp.utils.api.getCustomExceptionMessage
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Date
import java.util.Locale
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The constructor values are captured for one invocation; portNumber stays a String and is parsed
 * with toInt each time it is needed.
 */
internal class SSLMonitorViewModelFetchAndStoreCertificatesClosure3(
    private val simulateDelay: Boolean,
    private val hostName: String,
    private val portNumber: String,
    private val viewModel: SSLMonitorViewModel,
    private val onFailure: (APIResultWrapper.Error) -> Unit,
    private val startTLSProtocol: StartTLSProtocol?,
    private val onSuccess: (Int) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // optional delay before connecting
        if (simulateDelay) {
            delay(500)
        }

        val sc = SSLContext.getInstance("TLS")
        // The context has no key managers and a single trust manager built from the view model, so
        // that class decides whether the handshake accepts the server's chain.
        sc.init(null, arrayOf(SSLMonitorViewModelFetchAndStoreCertificatesClosure3x1(viewModel)), SecureRandom())

        try {
            run {
                // Constructing the address resolves the hostname; a non-numeric port throws
                // NumberFormatException and a port outside 0 to 65535 throws
                // IllegalArgumentException, and the outer catch handles both.
                val socketAddress = InetSocketAddress(hostName, portNumber.toInt())

                // An unresolved address means the lookup failed; because run is inline, the return
                // below leaves invoke entirely, so data keeps this Error instead of being reset to
                // NoData.
                if (socketAddress.isUnresolved) {
                    val result = APIResultWrapper.Error(
                        errorType = APIResultWrapper.ErrorType.EXCEPTION,
                        message = "Couldn't connect to the server."
                    )
                    viewModel.data.value = result
                    onFailure(result)
                    return
                }

                // This constructor connects immediately, and the finally block closes the socket
                // whatever happens afterwards.
                val tcpSocket = Socket(socketAddress.address, socketAddress.port)
                var sslSocket: SSLSocket? = null
                try {

                tcpSocket.apply {
                    if (startTLSProtocol != null) {
                        // Limits each plaintext readLine to 5 seconds, so a readAllLines call
                        // below ends when the server closes or has been silent for that long.
                        soTimeout = 5000
                        val reader = BufferedReader(InputStreamReader(getInputStream(), StandardCharsets.UTF_8))
                        val writer = BufferedWriter(OutputStreamWriter(getOutputStream(), StandardCharsets.UTF_8))


                        // Each branch reads the server greeting, sends that protocol's command for
                        // switching to TLS, and reads the reply; this exchange must finish before
                        // createSocket, because the handshake runs on the same connection.
                        when (startTLSProtocol) {
                            StartTLSProtocol.FTPS -> {

                                // Log in response and cap list
                                dummyPrintln(reader.readAllLines())

                                // Setting Auth mode as TLS
                                dummyPrintln("Setting Auth mode as TLS")

                                writer.write("AUTH TLS\r\n")
                                writer.flush()

                                dummyPrintln(reader.readAllLines())
                                // Response from the AUTH command

                            }
                            StartTLSProtocol.SMTP -> {

                                dummyPrintln(reader.readAllLines())
                                // Log in response

                                writer.write("EHLO domainname\r\n")
                                writer.flush()
                                dummyPrintln(reader.readAllLines())
                                // CAP List

                                writer.write("STARTTLS\r\n")
                                writer.flush()
                                dummyPrintln(reader.readAllLines())
                                // STARTTLS response

                            }
                            StartTLSProtocol.POP3 -> {

                                // +OK welcome

                                dummyPrintln("Response: " + reader.readAllLines())
                                writer.write("STLS\r\n")
                                writer.flush()
                                dummyPrintln("Response: " + reader.readAllLines())

                            }
                            StartTLSProtocol.IMAP -> {

                                // Untagged response, with capabilities

                                dummyPrintln("Response: " + reader.readAllLines())

                                // IMAP commands carry tags, here a001 and a002, which the server
                                // repeats in its completion lines.
                                writer.write("a001 CAPABILITY\r\n")
                                // to get the full capability list

                                writer.flush()
                                dummyPrintln("Response: " + reader.readAllLines())

                                writer.write("a002 STARTTLS\r\n")
                                writer.flush()

                                // Untagged response to STARTTLS, not the list
                                dummyPrintln("Response: " + reader.readAllLines())

                            }
                        }

                    }
                }

                // Layers TLS over the existing connection with autoClose false, so closing the
                // SSLSocket leaves tcpSocket open; that is why the finally block closes both.
                sslSocket = sc.socketFactory.createSocket(
                    tcpSocket,
                    hostName,
                    portNumber.toInt(),
                    false
                ) as SSLSocket

                // A 10 second read timeout limits the handshake, and startHandshake throws if the
                // chain is rejected or the server does not answer with TLS.
                sslSocket.soTimeout = 10000
                sslSocket.useClientMode = true
                sslSocket.startHandshake()
                val session = sslSocket.session

                val peerCertificates = session.peerCertificates
                // Index 0 of the peer chain is the server's own certificate, and the
                // rootCommonName, rootExpiryDate and rootCertificateHash fields below are all
                // filled from it.
                val leafX509Certificate = peerCertificates[0] as X509Certificate
                // Every X509 certificate in the chain is kept in order as Base64 of its DER
                // encoding; Base64.DEFAULT inserts line breaks.
                val certList = peerCertificates.filterIsInstance<X509Certificate>().map { x509Certificate ->
                    Base64.encodeToString(x509Certificate.encoded, Base64.DEFAULT)
                }

                // parse certificate model info
                val leafCertDer = leafX509Certificate.encoded

                val commonName = CertificateModel.parseDistinguishedName(leafX509Certificate.subjectDN.name).commonName
                val expiryDate = SSLRepository.Item.formatter.format(leafX509Certificate.notAfter)
                // The digest is lowercased with Locale.ROOT so its case does not depend on the
                // device locale.
                val fingerprint = CertificateModel.getDigest(leafCertDer, "SHA-256", null).lowercase(Locale.ROOT)

                val newItem = SSLRepository.Item(
                    hostname = hostName,
                    portNumber = portNumber,
                    protocol = startTLSProtocol,
                    rootCommonName = commonName,
                    rootExpiryDate = expiryDate,
                    rootCertificateHash = fingerprint,
                    addedOn = SSLRepository.Item.formatter.format(Date()),
                    certificateFileName = viewModel.sslRepository.getUniqueCertDumpName()
                )

                // The second value of the returned Pair is used as the item's position and is
                // passed to highlightItem below.
                val newItemIndex = viewModel.sslRepository.addOrReplaceItem(newItem, certList).second

                scope.launch(block = SSLMonitorViewModelFetchAndStoreCertificatesClosure3x3(onSuccess, viewModel))

                delay(100)

                viewModel.highlightItem(newItemIndex)
                } finally {
                    // Each close is wrapped separately, so a failure closing the SSLSocket neither
                    // skips closing tcpSocket nor replaces an exception that is already
                    // propagating.
                    runCatching { sslSocket?.close() }
                    runCatching { tcpSocket.close() }
                }

            }
        }
        catch (ex: Exception) {
            // Any Exception from parsing, connecting, the StartTLS exchange, the handshake or
            // storing becomes an Error whose message comes from getCustomExceptionMessage.
            val result = APIResultWrapper.Error(
                errorType = APIResultWrapper.ErrorType.EXCEPTION,
                message = getCustomExceptionMessage(ex),
                exception = ex
            )
            viewModel.data.value = result
            onFailure(result)
            return
        }
        // Reached only when the try block finished without returning, which means a certificate
        // was stored.
        viewModel.data.value = APIResultWrapper.NoData()
    }
}

// Reads lines until the stream ends or a read fails (e.g. on timeout)
private fun BufferedReader.readAllLines(): String {
    var all = ""
    // Any exception, including a read timeout, ends the loop silently, so lines read before it are
    // still returned, and a server that sends nothing yields an empty string.
    try {
        while (true) {
            val line = readLine()
            if (line != null) {
                all += "$line\n"
                continue
            }
            break
        }
    }
    catch (_: Exception) {}
    return all
}

/*
 * Sends one POST request through HttpURLConnection on the IO dispatcher and turns the reply into
 * an AppticsResponse. callWith first logs the URL, headers, body and multipart part. It then opens
 * the connection, applies timeouts and headers, writes a text body and/or a single-file multipart
 * payload, and reads the status and reply bytes. Connection-level exceptions and all other
 * exceptions map to two different failure responses, and the finally block disconnects whenever a
 * connection was opened.
 */
package com.zoho.apptics.core.network

import android.content.Context
import com.zoho.apptics.DebugLogger
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppticsNetworkImpl(private val context: Context) : AppticsNetwork {
    override suspend fun callWith(withAggressiveTimeout: Boolean, appticsRequest: AppticsRequest) =
        withContext(Dispatchers.IO) {
            var connection: HttpURLConnection? = null
            try {
                var requestUrl = appticsRequest.url
                DebugLogger.debug(requestUrl.toString())

                DebugLogger.debug("------ HEADERS ------")
                appticsRequest.headers?.forEach {
                    DebugLogger.debug("${it.key} - ${it.value}")
                }

                appticsRequest.body?.also {
                    DebugLogger.debug("------ BODY ------")
                    DebugLogger.debug(it)
                }

                appticsRequest.multipart?.also {
                    DebugLogger.debug("${it.name} - ${it.contentType}")
                }

                connection = requestUrl.openConnection() as HttpURLConnection

                connection.apply {
                    requestMethod = "POST"
                    // The aggressive mode gives both connect and read 500 ms, against 10000 ms
                    // otherwise.
                    if (withAggressiveTimeout) {
                        readTimeout = 500
                        connectTimeout = 500
                    } else {
                        readTimeout = 10000
                        connectTimeout = 10000
                    }


                    appticsRequest.headers?.forEach {
                        setRequestProperty(it.key, it.value)
                    }

                    // The body is written as UTF-8, and use closes the stream once it is written.
                    appticsRequest.body?.also {
                        doOutput = true
                        outputStream.bufferedWriter(Charsets.UTF_8).use { w ->
                            w.write(it)
                        }
                    }

                    // Content-Type is set here before outputStream is first touched in this
                    // branch, because HttpURLConnection rejects header changes once the output
                    // stream has connected.
                    appticsRequest.multipart?.also {
                        doOutput = true
                        setRequestProperty(
                            "Content-Type",
                            "multipart/form-data; boundary=******"
                        )
                        outputStream.use { outputStream ->
                            outputStream.write("--******".toByteArray())
                            outputStream.write("\r\n".toByteArray())
                            // The part carries one fixed boundary, a disposition line, a blank
                            // line, the file bytes and the closing boundary.
                            outputStream.write(
                                "Content-Disposition: form-data; name=\"${it.name}\";filename=\"${it.fileName}\"\r\n".toByteArray()
                            )

                            outputStream.write("\r\n".toByteArray())
                            // The whole file is read into memory before it is written.
                            outputStream.write(it.file.inputStream().use { input -> input.readBytes() })
                            outputStream.write("\r\n".toByteArray())
                            outputStream.write("--******--\r\n".toByteArray())

                        }

                    }
                    connect()

                }

                // Only a 200 status reads inputStream, so any other code, even another 2xx, reads
                // errorStream and still becomes the response body.
                val responseCode = connection.responseCode
                var response =
                    (if (responseCode == 200) connection.inputStream else connection.errorStream).readBytes()

                DebugLogger.debug("response code - $responseCode")

                // The bytes are decoded with the platform default charset, not an explicit one.
                val responseBody = String(bytes = response)

                DebugLogger.debug(responseBody)

                AppticsResponse(responseBody)

            } catch (e: Exception) {
                e.printStackTrace()

                // TLS handshake, DNS, timeout and refused-connection errors all give
                // unknownHostResponse, while any other exception is logged and gives
                // apiFailureResponse.
                when (e) {
                    is SSLHandshakeException, is UnknownHostException, is SocketTimeoutException, is ConnectException -> {
                        AppticsResponse.unknownHostResponse()
                    }

                    else -> {
                        DebugLogger.debug(null, e)
                        AppticsResponse.apiFailureResponse()
                    }
                }
            } finally {
                // The connection is still null when the exception came before openConnection.
                connection?.disconnect()
            }
        }
}

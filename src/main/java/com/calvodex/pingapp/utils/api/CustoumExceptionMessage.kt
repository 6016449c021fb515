/*
 * Turns an exception into a message string for the user. It starts from a generic unknown-error
 * text with the exception's class name and message appended. For recognized network and parsing
 * exception types, it then replaces that text with a specific resource string.
 */
package com.calvodex.pingapp.utils.api

import com.calvodex.pingapp.R
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.internal.http2.ConnectionShutdownException
import org.json.JSONException

fun getCustomExceptionMessage(exception: Exception): String {
    var exceptionMessage = appDelegate.getString(R.string.unknown_exception)
    try {
        val exceptionName = if (exception.javaClass.simpleName.isEmpty()) "" else exception.javaClass.simpleName
        val msg = exception.message ?: ""
        // For example, an IllegalStateException with message "boom" yields the generic text plus a
        // new line "(IllegalStateException : boom)". If both the name and the message are blank,
        // the generic text stays unchanged.
        if (exceptionName.isNotBlank() || msg.isNotBlank()) {
            exceptionMessage =
                if (exceptionName.isBlank()) exceptionMessage + "\n($msg)"
                else if (msg.isBlank()) exceptionMessage + "\n($exceptionName)"
                else exceptionMessage + "\n($exceptionName : $msg)"
        }
    } catch (e: Exception) {}
    // A recognized type overwrites the detailed text entirely, so its message carries no class
    // name or detail. SocketTimeoutException extends InterruptedIOException, so it gets the
    // timeout string.
    when (exception) {
        is UnknownHostException -> {
            exceptionMessage = appDelegate.getString(R.string.unknown_host_exception)
        }
        is InterruptedIOException -> {
            exceptionMessage = appDelegate.getString(R.string.timeout_exception)
        }
        is ConnectionShutdownException -> {
            exceptionMessage = appDelegate.getString(R.string.connection_shutdown_exception)
        }
        is ConnectException -> {
            exceptionMessage = appDelegate.getString(R.string.connection_shutdown_exception)
        }
        is JSONException, is CancellationException -> {
            exceptionMessage = appDelegate.getString(R.string.data_could_not_be_loaded)
        }
    }
    return exceptionMessage
}

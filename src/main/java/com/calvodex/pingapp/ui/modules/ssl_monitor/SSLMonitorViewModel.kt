package com.calvodex.pingapp.ui.modules.ssl_monitor

/**
 * Matching uses enum toString, so input must equal the constant name exactly; null or other text
 * gives null.
 */
fun string2StartTLSProtocol(protocolStr: String?): StartTLSProtocol? = when (protocolStr) {
    StartTLSProtocol.FTPS.toString() -> StartTLSProtocol.FTPS
    StartTLSProtocol.SMTP.toString() -> StartTLSProtocol.SMTP
    StartTLSProtocol.IMAP.toString() -> StartTLSProtocol.IMAP
    StartTLSProtocol.POP3.toString() -> StartTLSProtocol.POP3
    else -> null
}

fun dummyPrintln(string: String) {}

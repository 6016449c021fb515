/*
 * Four STARTTLS protocol choices, matched by name in string2StartTLSProtocol.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

enum class StartTLSProtocol {
    FTPS, SMTP, IMAP, POP3
}

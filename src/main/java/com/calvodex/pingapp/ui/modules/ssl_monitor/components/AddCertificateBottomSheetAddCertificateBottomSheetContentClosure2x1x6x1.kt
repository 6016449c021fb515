/*
 * Gives a suspend block that waits 10 ms and then asks portNumberFocus to move focus to the port
 * number field.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

fun AddCertificateBottomSheetAddCertificateBottomSheetContentClosure2x1x6x1(
    portNumberFocus: FocusRequester
): suspend CoroutineScope.() -> Unit = {
    run {
        delay(10)
        portNumberFocus.requestFocus()
    }
}

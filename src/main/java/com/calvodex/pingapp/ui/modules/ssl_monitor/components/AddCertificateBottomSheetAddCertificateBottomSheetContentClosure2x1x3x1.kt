/*
 * Builds FlowRow content with one ProtocolOption per entry of allOptions, shown with its label,
 * marked when it equals the selected protocol and disabled while loading. Clicking an option
 * stores it in selectedOption and may rewrite the port field, so the two shared MutableState
 * holders stay paired.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.calvodex.pingapp.ui.modules.ssl_monitor.StartTLSProtocol

fun AddCertificateBottomSheetAddCertificateBottomSheetContentClosure2x1x3x1(
    allOptions: Map<StartTLSProtocol, String>,
    isLoading: Boolean,
    selectedOption: MutableState<StartTLSProtocol>,
    portNumberValue: MutableState<TextFieldValue>
): @Composable FlowRowScope.() -> Unit = {
    run {
        // The chips appear in the iteration order of allOptions.
        allOptions.forEach { (protocol, label) ->
            ProtocolOption(
                protocol = label,
                isSelected = protocol == selectedOption.value,
                enabled = !isLoading,
                onClick = {
                    selectedOption.value = protocol
                    // Only overwrite the port if it is empty or still one of the protocol defaults
                    val defaultPorts = listOf("21", "587", "143", "110")
                    if (portNumberValue.value.text.isEmpty() ||
                        defaultPorts.contains(portNumberValue.value.text)
                    ) {
                        portNumberValue.value =
                            TextFieldValue(
                                text = (when (selectedOption.value) {
                                    StartTLSProtocol.FTPS -> 21
                                    StartTLSProtocol.SMTP -> 587
                                    StartTLSProtocol.IMAP -> 143
                                    StartTLSProtocol.POP3 -> 110
                                }).toString()
                            )
                    }
                }
            )
        }
    }

}

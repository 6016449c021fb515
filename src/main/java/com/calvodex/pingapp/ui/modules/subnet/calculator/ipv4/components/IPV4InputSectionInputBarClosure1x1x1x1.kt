/*
 * Adapts a MutableState holding a TextFieldValue into a one-argument callback for a text field's
 * value changes.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class IPV4InputSectionInputBarClosure1x1x1x1(private val ipv4InputBarValue: MutableState<TextFieldValue>) :
    (TextFieldValue) -> Unit {
    override fun invoke(textFieldValue: TextFieldValue) {
        // The state and the new value go to setIpv4InputBarValue, which decides how the state is
        // updated.
        setIpv4InputBarValue(ipv4InputBarValue, textFieldValue)
    }
}

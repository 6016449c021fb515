/*
 * Callback for text input that ignores the string it receives; its body is empty.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

internal object IPV4InputSectionIPV4InputFieldClosure2x1x2 : (String) -> Unit {
    override fun invoke(it: String) {}
}

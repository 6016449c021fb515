/*
 * Callback for a Boolean value with an empty body, so every value passed is dropped.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

internal object IPV4InputSectionIPV4InputFieldClosure2x1x4 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {

    }
}

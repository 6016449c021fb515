/*
 * On each call, this records an analytics event and then forwards the input bar's current text and
 * the chosen integer to onNetworkBitChange.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.zoho.apptics.analytics.AppticsEvents

internal class IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x23x1(private val onNetworkBitChange: Function2<String, Int, Unit>, private val ipv4InputBarValue: MutableState<TextFieldValue>) : Function2<Int, String?, Unit> {
  override operator fun invoke(networkBit: Int, label: String?) {
    AppticsEvents.addEvent("NetworkBitChanged-SubnetCalculator")
    // The text is read from the MutableState when the call happens, so the latest input is sent,
    // and the label is ignored.
    onNetworkBitChange(ipv4InputBarValue.value.text, networkBit)
  }
}

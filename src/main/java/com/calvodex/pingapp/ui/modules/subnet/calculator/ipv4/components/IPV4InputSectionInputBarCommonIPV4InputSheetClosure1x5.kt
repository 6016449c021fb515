/*
 * On each call, this records an analytics event and passes the index of the chosen SubnetInfo in
 * allPossibleSubnets to onSubnetChange.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR
import com.zoho.apptics.analytics.AppticsEvents

internal class IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x5(private val onSubnetChange: Function1<Int, Unit>, private val allPossibleSubnets: List<IPV4CIDR.SubnetInfo>?) : Function2<IPV4CIDR.SubnetInfo, String?, Unit> {
  override operator fun invoke(newSubnet: IPV4CIDR.SubnetInfo, label: String?) {
    AppticsEvents.addEvent("SubnetMaskChanged-SubnetCalculator")
    // allPossibleSubnets must be non-null here because !! throws otherwise, and indexOf returns -1
    // when the entry is absent.
    onSubnetChange(allPossibleSubnets!!.indexOf(newSubnet))
  }
}

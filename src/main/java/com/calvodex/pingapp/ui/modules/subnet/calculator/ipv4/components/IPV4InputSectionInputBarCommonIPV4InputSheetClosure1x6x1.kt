/*
 * Marks a SubnetInfo as selected when its cidr equals the captured selection's cidr, and a null
 * selection matches nothing.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR

internal class IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x6x1(private val selectedSubnet: IPV4CIDR.SubnetInfo?) : Function1<IPV4CIDR.SubnetInfo, Boolean> {
  override operator fun invoke(subnetInfo: IPV4CIDR.SubnetInfo): Boolean = selectedSubnet != null && subnetInfo.cidr == selectedSubnet.cidr
}

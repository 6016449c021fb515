package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR

internal object IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x7 : Function1<IPV4CIDR.SubnetInfo, String> {
  override operator fun invoke(subnetInfo: IPV4CIDR.SubnetInfo): String = subnetInfo.subnetMask + " / " + subnetInfo.cidr
}

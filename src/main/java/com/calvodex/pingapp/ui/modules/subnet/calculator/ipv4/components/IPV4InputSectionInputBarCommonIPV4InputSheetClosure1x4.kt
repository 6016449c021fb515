/*
 * A two-argument predicate that takes nullable text and an IPV4CIDR.SubnetInfo, ignores both, and
 * always returns true.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR

internal object IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x4 : Function2<String?, IPV4CIDR.SubnetInfo, Boolean> {
  override operator fun invoke(text: String?, subnetInfo: IPV4CIDR.SubnetInfo): Boolean = true
}

/*
 * A predicate over a list of IPV4CIDR.SubnetInfo entries that ignores the list and always returns
 * false.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR

internal object IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x9 : Function1<List<IPV4CIDR.SubnetInfo>, Boolean> {
  override operator fun invoke(it: List<IPV4CIDR.SubnetInfo>): Boolean = false
}

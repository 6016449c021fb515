/*
 * Tells whether a subnet is the currently selected one by comparing only the cidr field.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR

internal class IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x18x1(
    private val selectedSubnet: IPV4CIDR.SubnetInfo?
) : (IPV4CIDR.SubnetInfo) -> Boolean {
    override fun invoke(subnetInfo: IPV4CIDR.SubnetInfo): Boolean {
        // A null selection always gives false, so no subnet counts as selected until one is set.
        return selectedSubnet != null && subnetInfo.cidr == selectedSubnet.cidr
    }
}

/*
 * Marks a subnet as selected when its cidr matches the captured selected subnet.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR

internal class IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x12x1(
    private val selectedSubnet: IPV4CIDR.SubnetInfo?
) : (IPV4CIDR.SubnetInfo) -> Boolean {
    override fun invoke(subnetInfo: IPV4CIDR.SubnetInfo): Boolean {
        // When nothing is selected the result is false, and cidr is read only after the null check
        // passes.
        return selectedSubnet != null && subnetInfo.cidr == selectedSubnet.cidr
    }
}

/*
 * Labels a subnet with its subnetCount, turned into a decimal string by toString without any
 * formatting.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR

internal object IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x19 : (IPV4CIDR.SubnetInfo) -> String {
    override fun invoke(subnetInfo: IPV4CIDR.SubnetInfo): String {
        return subnetInfo.subnetCount.toString()
    }
}

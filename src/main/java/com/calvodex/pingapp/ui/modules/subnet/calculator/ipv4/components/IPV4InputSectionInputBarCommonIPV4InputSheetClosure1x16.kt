/*
 * Predicate over nullable text and a subnet that accepts every input by always returning true.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR

internal object IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x16 : (String?, IPV4CIDR.SubnetInfo) -> Boolean {
    override fun invoke(text: String?, subnetInfo: IPV4CIDR.SubnetInfo) = true
}

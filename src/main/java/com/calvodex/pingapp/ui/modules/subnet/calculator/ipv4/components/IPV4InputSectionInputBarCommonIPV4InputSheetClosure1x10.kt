/*
 * Predicate over optional text and a subnet that returns true for every pair, including null text.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR

internal object IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x10 : (String?, IPV4CIDR.SubnetInfo) -> Boolean {
    override fun invoke(text: String?, subnetInfo: IPV4CIDR.SubnetInfo) = true
}

/*
 * Predicate over a list of subnets that returns false for every list, including an empty one.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR

internal object IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x15 : (List<IPV4CIDR.SubnetInfo>) -> Boolean {
    override fun invoke(it: List<IPV4CIDR.SubnetInfo>) = false
}

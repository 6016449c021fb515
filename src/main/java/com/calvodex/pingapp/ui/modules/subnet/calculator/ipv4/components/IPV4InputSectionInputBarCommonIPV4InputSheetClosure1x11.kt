/*
 * Handles a subnet picked from the host-count list by logging an analytics event and then passing
 * the subnet's position to onSubnetChange.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR
import com.zoho.apptics.analytics.AppticsEvents

internal class IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x11(
    private val onSubnetChange: (selectedSubnetIndex: Int) -> Unit,
    private val allPossibleSubnets: List<IPV4CIDR.SubnetInfo>?
) : (IPV4CIDR.SubnetInfo, String?) -> Unit {
    override fun invoke(newSubnet: IPV4CIDR.SubnetInfo, text: String?) {
        AppticsEvents.addEvent("HostsChanged-SubnetCalculator")
        // indexOf compares with equals and returns the first match, or -1 when the subnet is
        // absent; a null list makes the !! throw before onSubnetChange runs.
        onSubnetChange(allPossibleSubnets!!.indexOf(newSubnet))
    }
}

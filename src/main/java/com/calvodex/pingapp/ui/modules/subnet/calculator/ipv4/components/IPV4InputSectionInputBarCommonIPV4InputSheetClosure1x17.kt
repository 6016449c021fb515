/*
 * Handles a subnet picked from the subnet-count list by logging an analytics event and then
 * passing the subnet's index to onSubnetChange.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR
import com.zoho.apptics.analytics.AppticsEvents

internal class IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x17(
    private val onSubnetChange: (selectedSubnetIndex: Int) -> Unit,
    private val allPossibleSubnets: List<IPV4CIDR.SubnetInfo>?
) : (IPV4CIDR.SubnetInfo, String?) -> Unit {
    override fun invoke(newSubnet: IPV4CIDR.SubnetInfo, text: String?) {
        AppticsEvents.addEvent("SubnetsChanged-SubnetCalculator")
        // A subnet not found in the list gives index -1, and if the list is null the !! throws
        // before the callback is reached.
        onSubnetChange(allPossibleSubnets!!.indexOf(newSubnet))
    }
}

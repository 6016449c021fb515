/*
 * Holds one calculation's output: the parsed CIDR, its network details, possible subnets and
 * subnet ranges.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

data class IPV4SubnetResult(
    val ipV4CIDR: IPV4CIDR,
    val networkDetails: IPV4CIDR.NetworkDetails,
    val possibleSubnets: List<IPV4CIDR.SubnetInfo>,
    val subnetRangeList: List<IPV4CIDR.NetworkDetails>,
)

/*
 * Validates a CIDR string, picks a random subnet option for its prefix, and prints the masked
 * network details and host ranges, all computed through IPV4CIDR. Invalid input prints a marker
 * and returns early.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

fun calculateSubnet(cidr: String) {
    val validCidr = IPV4CIDR.validateIP(cidr) ?: run {
        print("InvalidIP")
        return
    }

    // Because of random(), the same input can print a different subnet on each run.
    val selectedSubnet = IPV4CIDR.SubnetInfo.getAllSubnetInfo(validCidr.prefix).random()

    val networkDetails = IPV4CIDR.extractNetworkDetails(
        decimalIp = IPV4CIDR.getMaskedAddressAsDecimal(
            ipAddress = validCidr.ipOctets,
            maskOctets = IPV4CIDR.string2Octet(selectedSubnet.subnetMask)
        ),
        hostCount = selectedSubnet.hostCount,
        networkBits = selectedSubnet.cidr
    )

    println("selectedSubnet : $selectedSubnet\n")
    println("networkDetails : $networkDetails\n")

    val hostList = IPV4CIDR.getHostList(
        ipOctets = validCidr.ipOctets,
        hostCount = selectedSubnet.hostCount,
        subnetCount = selectedSubnet.subnetCount,
        cidr = selectedSubnet.cidr
    )

    for (item in hostList) {
        println(item)
    }
}


/**
 * Runs the calculation once on a sample address with an /8 prefix.
 */
fun main() {
    val testCidr = "192.168.1.1/8"
    calculateSubnet(testCidr)
}

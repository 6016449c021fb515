/*
 * Checks the IPv4 helpers of IPV4CIDR as plain JVM unit tests: parsing a CIDR string, the class by
 * first octet, prefix-to-mask conversion, the details of one network, the table of prefixes and
 * the range table with its gap.
 */
package com.calvodex.pingapp.ui.modules.subnet

import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR
import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR.IPClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class IPV4CIDRTest {
    @Test
    fun validateRejectsBadShapeOctetAndPrefix() {
        // Rejects an octet above 255, three octets, prefix 33, a missing prefix, a four-digit
        // octet and letters; each string is also the failure message.
        listOf("256.1.1.1/8", "1.2.3/8", "1.2.3.4/33", "1.2.3.4", "1234.1.1.1/8", "a.b.c.d/8")
            .forEach { assertNull(it, IPV4CIDR.validateIP(it)) }
        // The extremes 0 and 255 and prefix 0 are accepted.
        val ok = IPV4CIDR.validateIP("0.255.3.4/0")!!
        assertEquals(listOf(0, 255, 3, 4), ok.ipOctets)
        assertEquals(0, ok.prefix)
    }

    @Test
    fun classesByFirstOctet() {
        // Pairs of boundaries: 0 is INVALID, 1 to 127 A, 128 to 191 B, 192 to 223 C, 224 to 239 D,
        // 240 to 255 E.
        val classes = listOf(0, 1, 127, 128, 191, 192, 223, 224, 239, 240, 255).map { IPV4CIDR.getIpClass("$it.0.0.1") }
        assertEquals(listOf(IPClass.INVALID, IPClass.CLASS_A, IPClass.CLASS_A, IPClass.CLASS_B, IPClass.CLASS_B,
            IPClass.CLASS_C, IPClass.CLASS_C, IPClass.CLASS_D, IPClass.CLASS_D, IPClass.CLASS_E, IPClass.CLASS_E), classes)
    }

    @Test
    fun masksAndNetworkDetails() {
        // /26 sets 26 leading bits: three 255s and then 11000000, which is 192.
        assertEquals(listOf("0.0.0.0", "128.0.0.0", "255.255.255.192", "255.255.255.255"), listOf(0, 1, 26, 32).map(IPV4CIDR::cidrMask2IP))
        val ip = IPV4CIDR.validateIP("192.168.1.77/26")!!
        // 77 AND 192 is 64, so the masked address is 192.168.1.64.
        val masked = IPV4CIDR.getMaskedAddressAsDecimal(ip.ipOctets, IPV4CIDR.string2Octet(IPV4CIDR.cidrMask2IP(26)))
        val details = IPV4CIDR.extractNetworkDetails(masked, 64, 26)
        assertEquals(IPV4CIDR.NetworkDetails("192.168.1.64", "192.168.1.127", "255.255.255.192", "192.168.1.65", "192.168.1.126"), details)
        assertEquals("0.0.0.63", details.wildCardMask)
        assertEquals("11111111.11111111.11111111.11000000", details.maskBinary)
        assertEquals("11000000.10101000.00000001.01001101", ip.ipBinary)
    }

    @Test
    fun subnetTableFromPrefixTo30() {
        // One row per prefix from 24 to 30; a /30 has 4 addresses and 64 of them fit in a /24.
        val table = IPV4CIDR.SubnetInfo.getAllSubnetInfo(24)
        assertEquals(listOf(24, 25, 26, 27, 28, 29, 30), table.map { it.cidr })
        assertEquals(IPV4CIDR.SubnetInfo("255.255.255.0", 256, 1, 24), table.first())
        assertEquals(IPV4CIDR.SubnetInfo("255.255.255.252", 4, 64, 30), table.last())
    }

    @Test
    fun rangeTableSpansTheBaseBlock() {
        val rows = IPV4CIDR.getHostList(listOf(10, 1, 2, 3), 65536, 256, 16)
        assertEquals(256, rows.size)
        assertEquals("10.0.0.0", rows.first().networkAddress)
        assertEquals("10.1.0.1", rows[1].firstAddress)
        assertEquals("10.255.255.255", rows.last().broadcastAddress)
    }

    @Test
    fun longRangeTableHasHeadGapAndTail() {
        val rows = IPV4CIDR.getHostList(listOf(172, 16, 9, 9), 16, 4096, 28)
        // Row 255 is subnet 255 of 16 addresses: 255 × 16 = 4080 = 15 × 256 + 240.
        assertEquals("172.16.15.240", rows[255].networkAddress)
        // Two placeholder rows stand for the skipped middle.
        assertEquals(listOf("--", "--"), rows.subList(256, 258).map { it.networkAddress })
        // The tail starts at subnet 3840: 3840 × 16 = 61440 = 240 × 256, and its 256 rows run to
        // the end of the /16.
        assertEquals("172.16.240.0", rows[258].networkAddress)
        assertEquals("172.16.255.255", rows.last().broadcastAddress)
    }
}

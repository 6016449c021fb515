/*
 * Models an IPv4 address with a prefix length and supplies the arithmetic behind the subnet
 * calculator. validateIP turns "a.b.c.d/n" text into an instance or null. The companion helpers
 * convert addresses between dotted strings, octet lists, binary strings, bit lists and 32-bit
 * values held in Long. SubnetInfo builds one row per prefix up to /30, and getHostList expands one
 * row into per-subnet addresses via extractNetworkDetails.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

import kotlin.math.pow

class IPV4CIDR(val ip: String, val prefix: Int){
    data class NetworkDetails(
        val networkAddress: String,
        val broadcastAddress: String,
        val maskAddress: String,
        val firstAddress: String,
        val lastAddress: String
    ){
        val maskBinary: String
            get() = ipToBinary(maskAddress)
        val wildCardMask: String
            get() = maskToWildcard(maskAddress)
        val wildcardMaskOctet: List<Int>
            get() = string2Octet(wildCardMask)
        val wildCardMaskBinary: String
            get() = ipToBinary(wildCardMask)
    }
    /**
     * Recomputed from ip on each read; string2Octet drops any "/n" suffix first.
     */
    val ipOctets: List<Int>
        get() = string2Octet(ip)
    val ipBinary: String
        get() = ipToBinary(ip)
    val ipClass: IPClass
        get() = getIpClass(ip)

    data class SubnetInfo(
        val subnetMask: String,
        val hostCount: Long,
        val subnetCount: Long,
        val cidr: Int
    ) {
        companion object {
            // Generates the complete table from startingFromCIDR up to /30
            fun getAllSubnetInfo(startingFromCIDR: Int): List<SubnetInfo> {
                val table = mutableListOf<SubnetInfo>()

                // Loop: Generate rows for every CIDR from Start -> 30
                for (cidr in startingFromCIDR..MAX_NUMBER_OF_NETWORK_BITS) {
                    val subnetInfo = getSubnetInfo(cidr, startingFromCIDR)
                    table.add(subnetInfo)
                }
                return table
            }

            /**
             * hostCount is the whole block size, including network and broadcast addresses, and
             * subnetCount is how many such blocks fit in the base block; e.g. cidr 24 with base 16
             * gives 256 and 256.
             */
            private fun getSubnetInfo(cidr: Int, base: Int): SubnetInfo {
                val subnetMask = cidrMask2IP(cidr)
                val hostCount = 2.0.pow(32 - cidr).toLong()
                val subnetCount = 2.0.pow((cidr - base)).toLong()
                return SubnetInfo(subnetMask, hostCount, subnetCount, cidr)
            }
        }
    }
    enum class IPClass { CLASS_A, CLASS_B, CLASS_C, CLASS_D, CLASS_E, INVALID }

    companion object{
        const val MAX_NUMBER_OF_NETWORK_BITS = 30
        fun validateIP(cidrString: String): IPV4CIDR? {
            val regex = Regex("^(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})/(\\d{1,2})$")
            val matchResult = regex.matchEntire(cidrString) ?: return null

            val (ip, prefixStr) = matchResult.destructured

            // Validate IP octets (0-255)
            if (!isValidIp(ip)) return null

            // Validate prefix (0-32)
            if (prefixStr.toInt() !in 0..32) return null

            return IPV4CIDR(ip, prefixStr.toInt())
        }

        fun ipToBinary(ip: String): String {
            return ip.split(".").joinToString(".") {
                it.toInt().toString(2).padStart(8, '0')
            }
        }

        /**
         * Expects at least 32 entries of 0 or 1, read as four 8-bit groups with the most
         * significant bit first.
         */
        fun binaryToIp(binary: List<Int>): String{
            return (0..3).joinToString(".") {
                binary.subList(it*8, (it + 1)*8).joinToString("").toInt(2).toString()
            }
        }

        private fun isValidIp(ip: String): Boolean {
            return ip.split(".").all { it.toIntOrNull() in 0..255 }
        }

        fun string2Octet(ip: String): List<Int> = ip.split("/")[0].split(".").map { it.toInt() }

        fun cidrMask2IP(prefixLength: Int): String {
            val mask = (0xFFFFFFFFL shl (32 - prefixLength)) and 0xFFFFFFFFL
            return (0..3).map { (mask shr (24 - it * 8)) and 0xFF }.joinToString(".")
        }

        /**
         * Each byte is masked to 8 bits, so only the low 32 bits of the input appear in the
         * result.
         */
        fun decimalToIp(ipDecimal: Long): String {
            val b1 = (ipDecimal shr 24) and 0xFF
            val b2 = (ipDecimal shr 16) and 0xFF
            val b3 = (ipDecimal shr 8) and 0xFF
            val b4 = ipDecimal and 0xFF

            return "$b1.$b2.$b3.$b4"
        }

        fun ipToDecimal(ip: String): Long {
            val parts = string2Octet(ip).map { it.toLong() }
            return (parts[0] shl 24) or (parts[1] shl 16) or (parts[2] shl 8) or parts[3]
        }

        fun getIpClass(ip: String): IPClass {
            val firstOctet = string2Octet(ip)[0]
            return when(firstOctet){
                in 1..127 -> IPClass.CLASS_A
                in 128..191 -> IPClass.CLASS_B
                in 192..223 -> IPClass.CLASS_C
                in 224..239 -> IPClass.CLASS_D
                in 240..255 -> IPClass.CLASS_E
                else -> IPClass.INVALID
            }
        }

        fun extractNetworkDetails(decimalIp: Long, hostCount: Long, networkBits: Int): NetworkDetails {
            val networkAddress = decimalToIp(decimalIp)
            val maskAddress = cidrMask2IP(networkBits)
            val broadcastAddress = decimalToIp(decimalIp + hostCount - 1)
            val firstAddress = decimalToIp(decimalIp + 1)
            val lastAddress = decimalToIp(decimalIp + hostCount - 2)
            return NetworkDetails(networkAddress, broadcastAddress, maskAddress, firstAddress, lastAddress)
        }

        fun maskToWildcard(mask: String): String = string2Octet(mask).map { (0xFF - it) }.joinToString(".")
        fun getMaskedAddressAsDecimal(ipAddress: List<Int>, maskOctets: List<Int>): Long{
            val maskedIp = ipAddress.zip(maskOctets){ ip, mask -> ip and mask }
            return ipToDecimal(maskedIp.joinToString("."))
        }

        fun getHostList(ipOctets: List<Int>, hostCount: Long, subnetCount: Long, cidr: Int): List<NetworkDetails>{
            val networkDetailList = mutableListOf<NetworkDetails>()
            // The table spans the base block: subnetCount = 2^(cidr - base).
            val maskOctetList = string2Octet(cidrMask2IP(cidr - subnetCount.countTrailingZeroBits()))
            val maskedAddress = getMaskedAddressAsDecimal(ipOctets, maskOctetList)
            var decimalIpToAdd = maskedAddress
            var index = 1L
            // At the top of each pass decimalIpToAdd equals maskedAddress plus (index - 1) blocks,
            // so pass index yields subnet index - 1; up to 512 subnets give one row each, larger
            // counts give 514 rows.
            while (index <= subnetCount) {
                // Large lists show the first 256 subnets, two placeholder rows, then the last ones
                if(subnetCount > 512L && index == 257L){
                    // Jump so the remaining loop covers exactly the last 256 subnets; e.g.
                    // subnetCount 1024 resumes at index 769, producing subnets 768 through 1023.
                    index = subnetCount - 255L
                    val networkDetails = NetworkDetails("--", "--", "--", "--", "--")
                    networkDetailList.add(networkDetails)
                    networkDetailList.add(networkDetails)
                    // The skipped index is 0-based offset index minus one, since this branch
                    // continues without incrementing; the next pass therefore computes subnet
                    // (subnetCount - 256).
                    decimalIpToAdd = maskedAddress + (index - 1)*hostCount
                    continue
                }
                val networkDetails = extractNetworkDetails(decimalIpToAdd, hostCount, cidr)
                decimalIpToAdd = maskedAddress + index*hostCount
                networkDetailList.add(networkDetails)
                index++
            }
            return networkDetailList
        }
    }
}

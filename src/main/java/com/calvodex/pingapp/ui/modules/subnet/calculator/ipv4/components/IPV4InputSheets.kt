/*
 * Four constants naming the IPv4 input sheets that a caller can choose between.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

internal enum class IPV4InputSheets {
    SUBNET_MASK,
    HOST_COUNT,
    SUBNET_COUNT,
    NETWORK_BLOCK_BITS
}

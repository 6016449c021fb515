/*
 * Gives the starting IPv4 address and prefix length.
 */
@file:JvmName("IPV4SubnetViewModelKt")

package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

const val DEFAULT_IPV4_ADDRESS = "10.0.0.0"

const val DEFAULT_IPV4_CIDR_MASK = 8

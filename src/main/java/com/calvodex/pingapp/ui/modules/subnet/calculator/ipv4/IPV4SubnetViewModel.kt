/*
 * Keeps the subnet calculator's Compose state: the IP text, the network bit count, the chosen
 * subnet index and the last result. calculate joins IP and bits into "ip/bits", validates it,
 * takes the subnet at the chosen index, and derives the network details and host list through
 * IPV4CIDR. On success it stores one IPV4SubnetResult. On any failure it emits an error key on
 * errorFlow and clears both the result and the index.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.apptics.analytics.AppticsEvents
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class IPV4SubnetViewModel : ViewModel() {
    val result = mutableStateOf<IPV4SubnetResult?>(null)
    /**
     * With no replay, collectors that are not active when an error is emitted never receive it.
     */
    val errorFlow = MutableSharedFlow<String>()
    val currentIp = mutableStateOf(DEFAULT_IPV4_ADDRESS)
    val selectedNetworkBit = mutableIntStateOf(DEFAULT_IPV4_CIDR_MASK)
    val selectedSubnetIndex = mutableStateOf<Int?>(null)

    init {
        // The index must be set before calculate, because calculate reads it with !!.
        selectedSubnetIndex.value = 0
        calculate()
    }

    fun changeInput(newIp: String = currentIp.value, newNetworkBit: Int = selectedNetworkBit.intValue) {
        // Same input with a result already present is a no-op. After an error the result is null,
        // so the same input is calculated again.
        if(currentIp.value == newIp && selectedNetworkBit.intValue == newNetworkBit && result.value != null) {
            return
        }
        currentIp.value = newIp
        selectedNetworkBit.intValue = newNetworkBit
        // A new input returns to the first subnet option, which also replaces a null index left by
        // an earlier error.
        selectedSubnetIndex.value = 0
        calculate()
    }

    fun calculate() {
        val validCidr = "${currentIp.value}/${selectedNetworkBit.intValue}"
        val ip = IPV4CIDR.validateIP(validCidr)

        if (ip == null) {
            // emit is a suspend function, so it is launched in viewModelScope.
            viewModelScope.launch {
                errorFlow.emit("ip_error")
            }
            result.value = null
            selectedSubnetIndex.value = null
            return
        }

        try {
            val subnetList = IPV4CIDR.SubnetInfo.getAllSubnetInfo(ip.prefix)
            // A null index makes !! throw here, and an index past the list end throws too; the
            // catch below handles both.
            val subnet = subnetList[selectedSubnetIndex.value!!]

            val networkDetails = IPV4CIDR.extractNetworkDetails(
                decimalIp = IPV4CIDR.getMaskedAddressAsDecimal(
                    ipAddress = ip.ipOctets,
                    maskOctets = IPV4CIDR.string2Octet(subnet.subnetMask)
                ),
                hostCount = subnet.hostCount,
                networkBits = subnet.cidr
            )
            val hostList = IPV4CIDR.getHostList(
                ipOctets = ip.ipOctets,
                hostCount = subnet.hostCount,
                subnetCount = subnet.subnetCount,
                cidr = subnet.cidr
            )
            result.value = IPV4SubnetResult(
                ipV4CIDR = ip,
                networkDetails = networkDetails,
                possibleSubnets = subnetList,
                subnetRangeList = hostList
            )
            AppticsEvents.addEvent("CalculationSuccess-SubnetCalculator")

        } catch (e: Exception) {
            viewModelScope.launch {
                errorFlow.emit("exception")
            }
            result.value = null
            selectedSubnetIndex.value = null
        }

    }
}

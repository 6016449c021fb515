/*
 * Renders the binary forms of an IPv4 address, its subnet mask and its wildcard mask as a column
 * of titled rows under one header. BinaryCard reads the address binary from the CIDR object and
 * both mask binaries from the network details, then passes each string to BinaryItem, which stacks
 * a title over its value. Either input may be null, so a row shows "-" until its source is
 * present.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.utils.longPress2Copy
import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * The two inputs are checked separately, so the address row can be filled while both mask rows
 * still show "-", or the reverse.
 */
@Composable
fun BinaryCard(
    modifier: Modifier = Modifier,
    cidr: IPV4CIDR?,
    details: IPV4CIDR.NetworkDetails?
) {
    Column(modifier = modifier
        .fillMaxWidth()
        .padding(bottom = 5.dp)) {
        CardHeader(modifier = Modifier, text = "Binary Notations", color = colorResource(R.color.dashboard_indian_red))
        BinaryItem(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
            title = "IPv4 Address",
            value = cidr?.let {it.ipBinary} ?: "-"
        )
        BinaryItem(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
            title = "Subnet Mask",
            value = details?.let {it.maskBinary} ?: "-",
        )
        BinaryItem(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
            title = "Wildcard Address",
            value = details?.let {it.wildCardMaskBinary} ?: "-",
        )
    }
}

/**
 * Both texts turn off the platform font padding, so only the 5 dp bottom padding separates the
 * title from the value.
 */
@Composable
fun BinaryItem(modifier: Modifier = Modifier, title : String, value: String) {
    Column(modifier = modifier) {
        Text(
            modifier = Modifier.padding(bottom = 5.dp),
            text = title,
            color = colorResource(R.color.text_secondary),
            fontSize = 15.sp,
            fontFamily = MESTypography.fontFamilyRobotoRegular,
            style = TextStyle(
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
        // Only the value line gets longPress2Copy, and it receives the shown string, so a "-"
        // placeholder is passed the same way as a real binary string.
        Text(
            modifier = Modifier.longPress2Copy(value, null),
            text = value,
            color = colorResource(R.color.text_primary),
            fontSize = 16.sp,
            fontFamily = MESTypography.fontFamilyRobotoRegular,
            style = TextStyle(
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
    }
}

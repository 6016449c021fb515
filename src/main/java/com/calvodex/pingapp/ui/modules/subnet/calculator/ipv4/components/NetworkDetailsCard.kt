/*
 * Renders the IPv4 subnet results as a card of title/value pairs: IP class, wildcard mask, network
 * and broadcast addresses, and the host range. NetworkDetailsCard lays the pairs out in two-column
 * rows split by dashed dividers and passes each pair to NetworkDetailsItem for display. Both
 * inputs are nullable, and any missing value is shown as "-", so the card can be drawn before a
 * calculation exists. cidr supplies only the class, while details supplies every other value.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.components.HorizontalDashedDivider
import com.calvodex.pingapp.ui.common.components.VerticalDashedDivider
import com.calvodex.pingapp.ui.common.utils.longPress2Copy
import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * cidr and details are checked separately; for example, a non-null cidr with null details shows
 * the class and a "-" in every other slot.
 */
@Composable
fun NetworkDetailsCard(
    modifier: Modifier = Modifier,
    cidr: IPV4CIDR?,
    details: IPV4CIDR.NetworkDetails?
) {
    // One color and one thickness are shared by every divider below so they all look the same.
    val borderColor = colorResource(R.color.settings_divider_color)
    val dividerThickness = 1.dp

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CardHeader(
            text = "Network Details",
            color = colorResource(R.color.text_green),
        )

        // IntrinsicSize.Max sizes the row to its tallest child, which gives the vertical divider's
        // fillMaxHeight a height to fill so it spans the taller of the two items.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // The when covers every enum constant plus null, so a new IPClass constant must be
            // added here. No cidr shows "-", while INVALID shows "Unknown".
            val ipClassName = when (cidr?.ipClass) {
                null -> "-"
                IPV4CIDR.IPClass.CLASS_A -> "Class A"
                IPV4CIDR.IPClass.CLASS_B -> "Class B"
                IPV4CIDR.IPClass.CLASS_C -> "Class C"
                IPV4CIDR.IPClass.CLASS_D -> "Class D"
                IPV4CIDR.IPClass.CLASS_E -> "Class E"
                IPV4CIDR.IPClass.INVALID -> "Unknown"
            }

            // Both items take weight 1f, so they split the width left over after the divider
            // equally.
            NetworkDetailsItem(
                modifier = Modifier.weight(1f),
                title = "IP Class",
                value = ipClassName
            )

            VerticalDashedDivider(
                Modifier
                    .padding(vertical = 2.dp, horizontal = 4.dp)
                    .fillMaxHeight(),
                dividerThickness,
                color = borderColor
            )

            NetworkDetailsItem(
                modifier = Modifier.weight(1f),
                title = "Wildcard Mask",
                value = details?.wildCardMask ?: "-",
            )
        }

        // Two weighted half-width dashed lines with a small gap mirror the two-column split of the
        // rows above and below.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 15.dp, horizontal = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            HorizontalDashedDivider(
                Modifier.weight(1f),
                dividerThickness,
                color = borderColor
            )
            // A Spacer with 5dp of horizontal padding on each side has a minimum width of 10dp,
            // which forms the gap.
            Spacer(modifier = Modifier.padding(horizontal = 5.dp))

            HorizontalDashedDivider(
                Modifier.weight(1f),
                dividerThickness,
                color = borderColor
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            NetworkDetailsItem(
                modifier = Modifier.weight(1f),
                title = "Network Address",
                value = details?.networkAddress ?: "-"
            )

            VerticalDashedDivider(
                Modifier
                    .padding(vertical = 2.dp, horizontal = 4.dp)
                    .fillMaxHeight(),
                dividerThickness,
                color = borderColor
            )

            NetworkDetailsItem(
                modifier = Modifier.weight(1f),
                title = "Broadcast Address",
                value = details?.broadcastAddress ?: "-",
            )
        }

        // A single full-width line is used here because the range item below spans the whole
        // width.
        HorizontalDashedDivider(
            Modifier.fillMaxWidth().padding(vertical = 15.dp, horizontal = 10.dp),
            dividerThickness,
            color = borderColor
        )

        NetworkDetailsItem(
            modifier = Modifier.fillMaxWidth().padding(bottom = 15.dp),
            title = "Host Address Range",
            value = details?.let {
                "${it.firstAddress} - ${it.lastAddress}"
            } ?: "-"
        )
    }
}

/**
 * Stacks a title over its value, both centered. The caller's modifier carries the weight or width,
 * so the same item fits both the half-width and full-width slots.
 */
@Composable
private fun NetworkDetailsItem(
    modifier: Modifier = Modifier,
    title: String,
    value: String
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // includeFontPadding = false removes the extra font padding, so vertical spacing comes
        // only from the explicit 5dp padding.
        Text(
            text = title,
            modifier = Modifier.padding(vertical = 5.dp),
            color = colorResource(R.color.text_secondary),
            fontSize = 15.sp,
            fontFamily = MESTypography.fontFamilyRobotoRegular,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
        // The displayed string is passed to longPress2Copy exactly as shown, so placeholders such
        // as "-" or "Unknown" are passed as well.
        Text(
            text = value,
            modifier = Modifier.longPress2Copy(value, null),
            color = colorResource(R.color.text_primary),
            fontSize = 16.sp,
            fontFamily = MESTypography.fontFamilyRobotoMedium,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
    }
}

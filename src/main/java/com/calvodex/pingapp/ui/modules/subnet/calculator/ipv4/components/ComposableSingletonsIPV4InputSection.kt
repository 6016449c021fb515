/*
 * Holds two fixed composable lambdas, each run inside an AnimatedVisibilityScope. Both draw the
 * theme text colour at 40% alpha, so they read as faded hints rather than entered values.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.calvodex.pingapp.R

// Placeholder labels shown through AnimatedVisibility in the IPv4 input section
internal object ComposableSingletonsIPV4InputSection {
    /**
     * The label comes from a string resource and is cut to one line with an ellipsis, so a long
     * translation cannot make the field taller.
     */
    val lambda1: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ip_address),
            color = colorResource(R.color.theme_text).copy(0.4f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Unlike the first, this text is a fixed literal with no line limit, and it reserves 14dp
     * after the text.
     */
    val lambda2: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(text = "Subnet Mask",
            modifier = Modifier.padding(end = 14.dp),
            color = colorResource(id = R.color.theme_text).copy(0.4f),
        )
    }
}

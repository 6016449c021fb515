/*
 * Draws a one-line card title. A full-width box, inset 10dp from the start edge and at least 50dp
 * tall, centres the caller's text vertically along its start side in Roboto Medium and the
 * caller's colour.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.calvodex.pingapp.ui.theme.MESTypography

@Composable
fun CardHeader(
    modifier: Modifier = Modifier,
    text: String,
    color: Color
) {
    // The caller's modifier is applied first, so the width, inset and minimum height follow
    // whatever it sets. Wrapping text can still grow the box past 50dp.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 10.dp)
            .defaultMinSize(minHeight = 50.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = text,
            color = color,
            fontFamily = MESTypography.fontFamilyRobotoMedium,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
    }
}

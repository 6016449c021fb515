/*
 * Lays out an 18dp dimmed icon and a light-coloured label side by side in a Row, with both centred
 * vertically.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * The caller's modifier is applied only to the Row, and iconId must be a resource that
 * painterResource can load.
 */
@Composable
fun IconTextPair(modifier: Modifier = Modifier, iconId: Int, text: String) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription makes the icon decorative, so accessibility services read only
        // the label.
        Icon(
            painter = painterResource(id = iconId),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 5.dp)
                .size(18.dp),
            tint = colorResource(id = R.color.text_content_dim)
        )
        // Turning off includeFontPadding drops Android's extra font padding, so the text lines up
        // with the icon; the 15dp end padding stays after the label.
        Text(
            text = text,
            color = colorResource(id = R.color.text_content_light),
            fontSize = 14.sp,
            fontFamily = MESTypography.fontFamilyRobotoRegular,
            modifier = Modifier.padding(end = 15.dp),
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
    }
}

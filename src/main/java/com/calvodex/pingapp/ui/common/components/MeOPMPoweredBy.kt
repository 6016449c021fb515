/*
 * Shows a centered, full-width image banner with 10dp padding. Tapping it passes the current
 * Android context to UrlUtil.opmBannerClicked. Only the inner Column that wraps the image can be
 * clicked, so taps on the padding do nothing.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.utils.UrlUtil

@Composable
fun MeOPMPoweredBy(modifier: Modifier = Modifier) {
    // The context is read during composition because the click lambda runs later, outside
    // composable scope, where LocalContext cannot be read.
    val context = LocalContext.current
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // A remembered interaction source with a null indication keeps the click working but shows
        // no ripple, and the same source is kept across recompositions.
        Column(
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) {
                UrlUtil.opmBannerClicked(context)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null contentDescription makes accessibility services treat the image as
            // decorative.
            Image(
                painter = painterResource(R.drawable.me_powered_by),
                contentDescription = null,
            )
        }
    }
}

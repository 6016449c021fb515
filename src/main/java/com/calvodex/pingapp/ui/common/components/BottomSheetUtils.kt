/*
 * Draws the shared header for bottom sheets. A full-width Box stacks three layers: an optional
 * drag bar at the top, a row holding the title and a close icon, and a divider at the bottom.
 * BottomSheetHeader composes the other two functions here and passes closeSheet and closeEnabled
 * down to DialogCloseIcon. Apart from the close icon's remembered interaction source, none of
 * these functions keeps state of its own.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.utils.thenIf
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * The modifier argument styles only the inner Row, while the outer Box always fills the available
 * width.
 */
@Composable
fun BottomSheetHeader(
    modifier: Modifier = Modifier,
    closeSheet: () -> Unit,
    title: String,
    showDrag: Boolean = false,
    closeEnabled: Boolean = true
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // Box children overlap, so the drag bar sits over the top edge of the row rather than
        // pushing the title down.
        if (showDrag) {
            BottomSheetDragIndicator(
                modifier = Modifier
                    .padding(top = 5.dp)
                    .align(Alignment.TopCenter)
            )
        }
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) gives the title all the width the icon does not use, so the icon stays at
            // the end even when the title is short.
            Text(
                text = title,
                modifier = Modifier
                    .padding(start = 15.dp, top = 12.dp, end = 15.dp, bottom = 17.dp)
                    .weight(1f),
                style = MESTypography.titleTextStyle.copy(fontSize = 20.sp)
            )
            DialogCloseIcon(
                modifier = Modifier
                    .padding(end = 13.dp),
                enabled = closeEnabled,
                onClick = closeSheet
            )
        }
        // Aligned to BottomCenter inside the same Box, the divider is drawn over the bottom of the
        // title's 17dp padding.
        ListItemDivider(
            modifier = Modifier
                .align(Alignment.BottomCenter)
        )
    }
}

@Composable
fun DialogCloseIcon(
    modifier: Modifier = Modifier,
    iconSize: Dp = 24.dp,
    iconPadding: Dp = 2.dp,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The click modifier comes before padding, so the touch area includes the padding: with the
    // defaults that is 24 + 2 × 2 = 28dp square. enabled is passed to thenIf together with that
    // click modifier, and when false it also selects the dimmer tint.
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close",
        modifier = modifier
            .thenIf(
                enabled,
                Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        bounded = false
                    ),
                    onClick = onClick
                )
            )
            .padding(iconPadding)
            .size(iconSize),
        tint = colorResource(if (enabled) R.color.text_content_dim else R.color.text_content_very_dim)
    )
}

/**
 * Draws a plain rounded bar, by default 30 by 3dp with 2dp corners, and handles no gestures
 * itself.
 */
@Composable
fun BottomSheetDragIndicator(
    modifier: Modifier = Modifier,
    height: Dp = 3.dp,
    width: Dp = 30.dp,
    color: Color = Color(0xFF999999),
    borderRadius: Dp = 2.dp
) {
    Box(
        modifier = modifier
            .size(
                width = width,
                height = height
            )
            .background(color, RoundedCornerShape(borderRadius))
    )
}

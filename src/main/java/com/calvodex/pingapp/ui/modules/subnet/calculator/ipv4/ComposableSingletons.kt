/*
 * Holds a composable lambda that draws the theme-coloured forward arrow turned to point up.
 * Rotation follows layout direction because the auto-mirrored icon is flipped in right-to-left
 * layouts.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.LayoutDirection
import com.calvodex.pingapp.R

object ComposableSingletons {
    object IPV4SubnetCalculator {
        /**
         * Rotating -90 in left-to-right or +90 in right-to-left brings the right- or left-pointing
         * arrow to point up.
         */
        internal val lambda_1: @Composable () -> Unit = {
            Icon(
                Icons.AutoMirrored.Filled.ArrowForward,
                null,
                Modifier.rotate(if (LocalLayoutDirection.current == LayoutDirection.Rtl) 90f else -90f),
                colorResource(R.color.theme_text)
            )
        }
    }
}

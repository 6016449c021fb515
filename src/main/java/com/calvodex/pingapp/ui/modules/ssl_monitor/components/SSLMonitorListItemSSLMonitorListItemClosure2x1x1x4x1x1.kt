/*
 * Holds one action label as an object that can be passed where a composable () -> Unit slot is
 * expected.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.ui.theme.MESTypography

// Label shown for a single entry in the actions menu
internal class SSLMonitorListItemSSLMonitorListItemClosure2x1x1x4x1x1(private val action: String) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Draws the label text as given.
        Text(
            text = action,
            fontSize = 16.sp,
            fontFamily = MESTypography.fontFamilyRobotoRegular
        )
    }
}

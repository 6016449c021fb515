/*
 * Keeps one composable lambda, created once as a property, that shows the localized re_fetch
 * string as Text inside a row scope.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calvodex.pingapp.R

internal object ComposableSingletonsSSLCertificateDetailsScreenKt {
    // Content of the "re-fetch" button
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.re_fetch)
        )
    }
}

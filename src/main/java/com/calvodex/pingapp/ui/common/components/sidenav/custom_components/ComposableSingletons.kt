package com.calvodex.pingapp.ui.common.components.sidenav.custom_components

import androidx.compose.runtime.Composable

/**
 * LinkedIn banner with a no-op click action.
 */
internal val linkedInBannerContent: @Composable () -> Unit = {
    LinkedInBanner({})
}

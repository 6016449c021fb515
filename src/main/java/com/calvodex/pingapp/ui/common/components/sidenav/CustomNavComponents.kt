/*
 * Builds the side-nav footer as a full-width, horizontally centred column whose size change is
 * animated. AppUpdate always composes and reports availability through its callback into
 * remembered state. The LinkedIn banner is composed only while that state is false and the
 * caller's flag allows it.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.calvodex.pingapp.ui.common.components.sidenav.custom_components.AppUpdate
import com.calvodex.pingapp.ui.common.components.sidenav.custom_components.LinkedInBanner

@Composable
fun FooterComponent(
    modifier: Modifier = Modifier,
    showLinkedInBannerIfAvailable: Boolean,
    onLinkedInBannerClicked: () -> Unit
) {
    //    These are the custom components on need basis from the clients.

    var isAppUpdateVisible by remember {
        // Starts false, so on first composition the banner can appear until AppUpdate reports an
        // available update, which then removes it.
        mutableStateOf(false)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        /** App Update */
        AppUpdate { isAvailable ->
            isAppUpdateVisible = isAvailable
        }

        /** LinkedIn Banner */
        if (!isAppUpdateVisible && showLinkedInBannerIfAvailable) {
            LinkedInBanner(onLinkedInBannerClicked)
        }
    }
}

/*
 * Single no-argument callback that records the "BannerClicked-Favourites" Apptics analytics event
 * each time it is invoked.
 */
package com.calvodex.pingapp.ui.common.components

import com.zoho.apptics.analytics.AppticsEvents

internal object PromotionsFavouritesBannerClosure : () -> Unit {
    override fun invoke() {
        AppticsEvents.addEvent("BannerClicked-Favourites")
    }
}

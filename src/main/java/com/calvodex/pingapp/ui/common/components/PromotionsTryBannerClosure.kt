/*
 * Single no-argument callback whose invoke has an empty body, so calling it has no effect.
 */
package com.calvodex.pingapp.ui.common.components

internal object PromotionsTryBannerClosure : () -> Unit {
    override fun invoke() {}
}

/*
 * A shared Boolean callback that ignores its argument and does nothing.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

object AddCertificateBottomSheetAddCertificateBottomSheetContentClosure2x1x14 : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}

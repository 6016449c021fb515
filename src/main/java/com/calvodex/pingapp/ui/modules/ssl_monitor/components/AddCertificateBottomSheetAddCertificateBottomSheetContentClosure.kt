/*
 * A shared no-argument callback whose invoke does nothing at all.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

object AddCertificateBottomSheetAddCertificateBottomSheetContentClosure : () -> Unit {
    override fun invoke() {
    }
}

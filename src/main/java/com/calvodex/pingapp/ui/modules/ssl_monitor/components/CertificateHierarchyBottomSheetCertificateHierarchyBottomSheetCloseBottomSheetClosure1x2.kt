/*
 * Turns onDismissRequest into a callback that takes an optional Throwable, which it ignores, and
 * gates the call on sheetState.isVisible.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.material3.SheetState

internal class CertificateHierarchyBottomSheetCertificateHierarchyBottomSheetCloseBottomSheetClosure1x2(
    private val sheetState: SheetState,
    private val onDismissRequest: () -> Unit
) : (Throwable?) -> Unit {
    // Dismisses only once the sheet has actually finished hiding
    override fun invoke(e: Throwable?) {
        if (!sheetState.isVisible) {
            onDismissRequest()
        }
    }
}

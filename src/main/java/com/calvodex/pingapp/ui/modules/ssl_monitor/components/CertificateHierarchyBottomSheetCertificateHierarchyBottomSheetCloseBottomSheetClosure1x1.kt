/*
 * Wraps a SheetState as a suspend function of a CoroutineScope that hides the sheet and ignores
 * the scope it receives.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

internal class CertificateHierarchyBottomSheetCertificateHierarchyBottomSheetCloseBottomSheetClosure1x1(
    private val sheetState: SheetState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheetState.hide()
    }
}

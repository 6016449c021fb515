/*
 * Clears the SSL monitor view model's result back to NoData, then hides the sheet in a coroutine
 * and calls onDismissRequest once that hide job finishes.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.material3.SheetState
import com.calvodex.pingapp.ui.modules.ssl_monitor.SSLMonitorViewModel
import com.calvodex.pingapp.utils.api.APIResultWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AddCertificateBottomSheetAddCertificateBottomSheetClosure2x1(
    private val sslMonitorViewModel: SSLMonitorViewModel,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val onDismissRequest: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        sslMonitorViewModel.data.value = APIResultWrapper.NoData()
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            // invokeOnCompletion also runs when the hide job is cancelled, so this check keeps
            // onDismissRequest from firing while the sheet is still showing.
            if (!sheetState.isVisible) {
                onDismissRequest()
            }
        }
    }
}

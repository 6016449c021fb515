package com.calvodex.pingapp.ui.modules.ssl_monitor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SSLMonitorViewModelFetchAndStoreCertificatesClosure3x3(
    private val onSuccess: (Int) -> Unit,
    private val viewModel: SSLMonitorViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            onSuccess(viewModel.sslRepository.itemsFlow.value.size)
        }
    }
}

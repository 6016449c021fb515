/*
 * Holds the SSL monitor's screen state and runs certificate work against SSLRepository on the IO
 * dispatcher. Unless forced, a fetch first looks up the host, port and protocol triple and stops
 * at onDuplicate if it is found. Otherwise it sets data to loading and launches the work. A delete
 * sets a coded loading state, removes the item on IO, then reports the remaining count on the view
 * model scope.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.calvodex.pingapp.ui.modules.ssl_monitor.models.CertificateModel
import com.calvodex.pingapp.ui.modules.ssl_monitor.models.SSLRepository
import com.calvodex.pingapp.utils.api.APIResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SSLMonitorViewModel(context: Context) : ViewModel() {
    /**
     * One repository per view model, shared by fetch, delete and lookup.
     */
    val sslRepository = SSLRepository(context)
    // Loading with a code means a delete is running; without one, a fetch.
    val data: MutableState<APIResultWrapper<*>> = mutableStateOf(APIResultWrapper.NoData())
    /**
     * -1 matches no list index, so nothing is highlighted until an index is set.
     */
    val highlightIndex: MutableIntState = mutableIntStateOf(-1)
    /**
     * These three record the last requested target and are set even when the request ends as a
     * duplicate.
     */
    val currentHostName: MutableState<String> = mutableStateOf("")
    val currentHostPort: MutableState<String> = mutableStateOf("")
    val currentHostStartTLSProtocol: MutableState<StartTLSProtocol?> = mutableStateOf(null)

    fun fetchAndStoreCertificates(
        hostName: String,
        port: String,
        protocol: StartTLSProtocol?,
        onSuccess: (Int) -> Unit,
        onDuplicate: (Int) -> Unit = {},
        onError: (APIResultWrapper.Error) -> Unit = {},
        isForceRefresh: Boolean = false
    ) {
        currentHostName.value = hostName
        currentHostPort.value = port
        currentHostStartTLSProtocol.value = protocol
        if (!isForceRefresh) {
            // Example: adding a host already stored at index 2 calls onDuplicate(2) and returns,
            // leaving data untouched and starting no coroutine.
            val index = sslRepository.findServer(hostName, port, protocol).first
            if (index >= 0) {
                onDuplicate(index)
                return
            }
        }
        // Set before the launch, so the loading state is visible as soon as this call returns.
        data.value = APIResultWrapper.Loading()
        viewModelScope.launch(
            Dispatchers.IO,
            block = SSLMonitorViewModelFetchAndStoreCertificatesClosure3(
                isForceRefresh, hostName, port, this, onError, protocol, onSuccess
            )
        )
    }

    fun deleteCert(item: SSLRepository.Item, onDeleted: (Int) -> Unit) {
        data.value = APIResultWrapper.Loading(code = 1)
        viewModelScope.launch {
            // Only the removal runs on IO. The state write and callback that follow run back on
            // the view model scope's main dispatcher.
            withContext(Dispatchers.IO) { sslRepository.remove(item) }
            data.value = APIResultWrapper.NoData()
            // The size is read after removal, so 4 stored items report 3.
            onDeleted(sslRepository.itemsFlow.value.size)
        }
    }

    suspend fun fetchCertificateDetails(
        host: String,
        port: String,
        protocol: StartTLSProtocol?
    ): Pair<SSLRepository.Item?, List<CertificateModel.SSLCertificate>?> = withContext(Dispatchers.IO) {
        try {
            sslRepository.find(host, port, protocol)
        } catch (_: Exception) {
            // Any lookup failure yields a null item and an empty list, not a null one.
            Pair(null, emptyList())
        }
    }

    fun highlightItem(index: Int) {
        viewModelScope.launch(block = SSLMonitorViewModelHighlightItemClosure1x1(this, index))
    }

    companion object {
        /**
         * Ignores modelClass and always builds this view model. It passes the application context
         * so the view model does not keep an Activity alive.
         */
        fun getViewModelFactory(context: Context) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SSLMonitorViewModel(context.applicationContext) as T
        }
    }
}

/**
 * Matches exact enum names, case-sensitively: "SMTP" gives SMTP, while "smtp", null or any unknown
 * string gives null.
 */
fun string2StartTLSProtocol(protocolStr: String?): StartTLSProtocol? = when (protocolStr) {
    StartTLSProtocol.FTPS.toString() -> StartTLSProtocol.FTPS
    StartTLSProtocol.SMTP.toString() -> StartTLSProtocol.SMTP
    StartTLSProtocol.IMAP.toString() -> StartTLSProtocol.IMAP
    StartTLSProtocol.POP3.toString() -> StartTLSProtocol.POP3
    else -> null
}

fun dummyPrintln(string: String) {}

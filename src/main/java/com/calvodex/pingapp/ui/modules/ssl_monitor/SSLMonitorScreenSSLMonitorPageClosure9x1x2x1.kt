package com.calvodex.pingapp.ui.modules.ssl_monitor

import androidx.compose.runtime.State
import com.calvodex.pingapp.ui.modules.ssl_monitor.models.SSLRepository

/**
 * Builds the grid key of a certificate item from its protocol, host and port.
 */
internal class SSLMonitorScreenSSLMonitorPageClosure9x1x2x1(
    private val certificateItems: State<List<SSLRepository.Item>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = certificateItems.value[index]
        // Keys must be unique across the grid, so two items with equal protocol, host and port
        // would collide.
        return "${item.protocol}://${item.hostname}:${item.portNumber}"
    }
}

/*
 * Handles a successful certificate save. It calls onSuccess, closes the sheet, caches the current
 * host name when a database helper is given, and logs analytics. The Add-SSLMonitor event carries
 * the protocol only when STARTTLS is on.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.runtime.MutableState
import com.calvodex.pingapp.db.HostDatabaseHelper
import com.calvodex.pingapp.ui.modules.ssl_monitor.SSLMonitorViewModel
import com.calvodex.pingapp.ui.modules.ssl_monitor.StartTLSProtocol
import com.calvodex.pingapp.utils.AppticsRemoteConfigUtil
import com.zoho.apptics.analytics.AppticsEvents

class AddCertificateBottomSheetAddCertificateBottomSheetContentOnSaveClickedClosure1x1(
    private val onSuccess: () -> Unit,
    private val closeBottomSheet: () -> Unit,
    private val dbHelper: HostDatabaseHelper?,
    private val sslMonitorViewModel: SSLMonitorViewModel,
    private val useStartTls: MutableState<Boolean>,
    private val selectedOption: MutableState<StartTLSProtocol>
) : (Int) -> Unit {
    override fun invoke(totalCertificatesCount: Int) {
        onSuccess()
        closeBottomSheet()
        // A null dbHelper skips the host cache but leaves the rest of the flow unchanged.
        dbHelper?.insertHostCache(sslMonitorViewModel.currentHostName.value)
        AppticsEvents.addEvent(
            "Add-SSLMonitor", hashMapOf<String, Any>().apply {
                if (useStartTls.value) {
                    put("Protocol", selectedOption.value.toString())
                }
            }
        )
        // A limit of 0 or less turns this off. With a limit of 5, a total of exactly 5 logs
        // LimitReached, but 4 or 6 do not.
        if (AppticsRemoteConfigUtil.ssl_cert_limit_count > 0 && totalCertificatesCount == AppticsRemoteConfigUtil.ssl_cert_limit_count) {
            AppticsEvents.addEvent(
                "LimitReached-SSLMonitor",
                hashMapOf("count" to totalCertificatesCount)
            )
        }
    }
}

package com.calvodex.pingapp.ui.modules.ssl_monitor

import android.annotation.SuppressLint
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Accepts every chain: the monitor reads certificates, expired or self-signed ones included.
 */
@SuppressLint("CustomX509TrustManager")
internal class SSLMonitorViewModelFetchAndStoreCertificatesClosure3x1(
    private val viewModel: SSLMonitorViewModel
) : X509TrustManager {
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
}

/*
 * Turns a list of OkHttp responses into one display row each, keeping the request URL, the status
 * code, the network protocol name, any redirect target and the elapsed time.
 */
package com.calvodex.pingapp.ui.modules.response_time

import okhttp3.Response

internal data class ResponseDrillDownData(
    val url: String,
    val code: Int,
    val protocol: String? = null,
    val redirectTo: String? = null,
    val time: String
) {
    companion object {
        fun parse(response: List<Response>): List<ResponseDrillDownData> {
            val list = mutableListOf<ResponseDrillDownData>()
            response.forEach {
                // The Location header is read only for redirects, and the time is received minus
                // sent millis, so sent 1000 and received 1250 gives "250ms".
                val data = ResponseDrillDownData(
                    it.request.url.toString(),
                    it.code,
                    it.networkResponse?.protocol?.name,
                    if (it.isRedirect) it.header("Location") else null,
                    "${it.receivedResponseAtMillis - it.sentRequestAtMillis}ms"
                )
                list.add(data)
            }
            return list
        }
    }
}

/*
 * Assembles outgoing requests: the Builder collects a path, optional headers, query parameters, a
 * body and a multipart file part, and build() joins the query string onto the path and prefixes
 * the baseUrl of AppticsCoreGraph.appContext before creating the AppticsRequest.
 */
package com.zoho.apptics.core.network

import com.zoho.apptics.core.baseUrl
import com.zoho.apptics.core.di.AppticsCoreGraph
import java.io.File
import java.net.URL
import java.net.URLEncoder

class AppticsRequest(
    val url: URL,
    val headers: HashMap<String, String>? = null,
    val body: String? = null,
    val multipart: AppticsMultiPartFormData? = null
) {

    data class AppticsMultiPartFormData(
        val name: String,
        val fileName: String,
        val contentType: String,
        val file: File
    )

    data class Builder(
        var url: String,
        var headers: HashMap<String, String>? = null,
        var queryParams: HashMap<String, String>? = null,
        var body: String? = null,
        var multipart: AppticsMultiPartFormData? = null,
    ) {
        fun url(url: String) = apply { this.url = url }

        fun headers(headers: Map<String, String>) = apply { this.headers = HashMap(headers) }

        fun queryParams(queryParams: Map<String, String>) =
            apply { this.queryParams = HashMap(queryParams) }

        fun body(requestBody: String) = apply { this.body = requestBody }

        fun multipart(multipart: AppticsMultiPartFormData) = apply { this.multipart = multipart }

        /**
         * Appends "?" and then each key=value pair, URL-encoding only the value, in the order the
         * HashMap iterates; for example url "/v1" with {a: "x y"} becomes "/v1?a=x+y", and then
         * the base URL is put in front.
         */
        fun build(): AppticsRequest {
            queryParams?.let {
                url += "?"

                queryParams!!.entries.forEachIndexed { index, mutableEntry ->
                    url += mutableEntry.key + "=" + URLEncoder.encode(
                        mutableEntry.value
                    )
                    // Adds "&" between pairs but not after the last one.
                    if (index != queryParams!!.size - 1)
                        url += "&"
                }
            }

            return AppticsRequest(URL(AppticsCoreGraph.appContext.baseUrl + url), headers, body, multipart)
        }

    }
}

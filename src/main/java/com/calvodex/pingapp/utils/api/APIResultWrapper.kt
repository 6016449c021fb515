/*
 * Wraps API outcomes in a sealed hierarchy of success, error, no-data and loading states, and runs
 * calls through makeAPICall so every result, including caught failures, comes back as one of them.
 * makeAPICall first checks connectivity, then invokes the call, optionally pads its duration, and
 * finally stamps the caller's tags onto whatever result it produced. fetchErrorMessageFromResponse
 * pulls a readable message out of an error JSON body.
 */
package com.calvodex.pingapp.utils.api

import android.content.Context
import android.net.ConnectivityManager

import com.calvodex.pingapp.R
import com.calvodex.pingapp.activities.PingApplication
import com.calvodex.pingapp.utils.extentions.isNetworkAvailable

import kotlinx.coroutines.delay

import org.json.JSONException
import org.json.JSONObject

sealed class APIResultWrapper<out T : Any> {

    /**
     * Mutable on every state so that makeAPICall can attach the caller's tags after the result is
     * built.
     */
    var additionalTags: Map<String, Any> = emptyMap()

    class Success<out T : Any>(val data: T, var successType: SuccessType = SuccessType.NORMAL) :
        APIResultWrapper<T>()

    class Error(
        val errorType: ErrorType,
        val message: String,
        val exception: Exception = Exception(),
        val retryButtonNeeded: Boolean = true
    ) : APIResultWrapper<Nothing>() {
        companion object {
            fun createAPIError(message: String, retryButtonNeeded: Boolean = true): Error =
                Error(
                    errorType = ErrorType.API_ERROR,
                    message = message,
                    retryButtonNeeded = retryButtonNeeded
                )
        }
    }

    enum class SuccessType {
        NORMAL
    }

    enum class ErrorType {
        API_ERROR, NO_INTERNET, EXCEPTION
    }

    class NoData : APIResultWrapper<Nothing>()
    data class Loading(val isLoading: Boolean = true, var code: Int? = null) : APIResultWrapper<Nothing>()

    companion object {
        suspend fun <T : Any> makeAPICall(
            additionalTags: Map<String, Any> = emptyMap(),
            delayDuration: Int = 0,
            simulatedAPIDelay: Boolean = delayDuration != 0,
            networkNotRequired: Boolean = false,
            apiCallFunction: suspend () -> APIResultWrapper<T>
        ): APIResultWrapper<T> {
            @Suppress("UNCHECKED_CAST")
            return try {
                // Skipped when networkNotRequired is set; otherwise, no connectivity returns a
                // NO_INTERNET error without ever calling apiCallFunction.
                if (!(PingApplication.DINSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                        .isNetworkAvailable() && !networkNotRequired
                ) {
                    APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.NO_INTERNET,
                        appDelegate.getString(R.string.no_internet),
                        Exception()
                    )
                } else {
                    val requestTime = System.currentTimeMillis()
                    val response = apiCallFunction.invoke()
                    if (simulatedAPIDelay) {
                        val actualDelay = System.currentTimeMillis() - requestTime
                        // Pads the call to at least delayDuration ms: with 1000, a 300 ms call
                        // waits 700 more, while a 1200 ms call waits 0.
                        val delay = delayDuration - actualDelay
                        delay(if (delay > 0) delay else 0)
                    }
                    response
                }
            } catch (e: Exception) {
                // Exceptions from the connectivity check or from the call become an EXCEPTION
                // error that carries the original exception.
                APIResultWrapper.Error(
                    APIResultWrapper.ErrorType.EXCEPTION,
                    getCustomExceptionMessage(e),
                    e
                )
            }.apply {
                // Applied on every path, so a result returned by apiCallFunction has its own tags
                // overwritten.
                this.additionalTags = additionalTags
            } as APIResultWrapper<T>
        }

        @Throws(JSONException::class)
        fun fetchErrorMessageFromResponse(response: JSONObject): String {
            // A string error is returned as is, and an error object yields its message or an empty
            // string; without an error key, only a single-key body is read for message, so
            // {"message":"x"} gives x but {"message":"x","code":1} gives an empty string.
            return if (response.has("error")) {
                when (val error = response.get("error")) {
                    is String -> {
                        error
                    }

                    is JSONObject -> {
                        error.optString("message")
                    }

                    else -> {
                        ""
                    }
                }
            } else if (response.length() == 1) {
                response.optString("message", "")
            } else {
                ""
            }
        }
    }
}

/*
 * Turns a raw JSON reply into a success flag, a StatusCodes value and a data object. A "result" of
 * "success" gives SUCCESS with the "data" object, and "failure" maps "error_code" to a status. Any
 * other result, a null reply or unparsable text ends as UNKNOWN_FAILURE. The companion factories
 * build responses with no raw text and set the flag and status afterwards.
 */
package com.zoho.apptics.core.network

import org.json.JSONObject

class AppticsResponse(private val rawResponse: String? = null) {
    var statusCode: StatusCodes = StatusCodes.NONE
    var dataJson: JSONObject = JSONObject()
    var isSuccess = false

    init {
        try {
            if (rawResponse != null) {
                val responseJson = JSONObject(rawResponse)
                val result = responseJson.optString("result")

                if (result == "success") {
                    isSuccess = true
                    statusCode = StatusCodes.SUCCESS
                    // A missing or non-object "data" becomes an empty object, so dataJson is never
                    // null.
                    dataJson = responseJson.optJSONObject("data") ?: JSONObject()
                } else if (result == "failure") {
                    isSuccess = false
                    val errorCode = responseJson.optString("error_code")

                    // INVALID_TOKEN is reported as REFRESH_TOKEN_EXPIRED, and a missing or
                    // unlisted code becomes UNKNOWN_FAILURE.
                    statusCode = when (errorCode) {
                        "INVALID_DATA" -> StatusCodes.INVALID_DATA
                        "INVALID_UUID" -> StatusCodes.INVALID_UUID
                        "INVALID_TOKEN" -> StatusCodes.REFRESH_TOKEN_EXPIRED
                        "URL_ROLLING_THROTTLES_LIMIT_EXCEEDED" -> StatusCodes.URL_THROTTLING_ERROR
                        "SESSION_TOKEN_EXPIRED" -> StatusCodes.SESSION_TOKEN_EXPIRED
                        else -> StatusCodes.UNKNOWN_FAILURE
                    }
                } else {
                    isSuccess = false
                    statusCode = StatusCodes.UNKNOWN_FAILURE
                }
            } else {
                isSuccess = false
                statusCode = StatusCodes.UNKNOWN_FAILURE
            }
        } catch (e: Exception) {
            // Malformed JSON is caught here, so construction never throws and the status becomes
            // UNKNOWN_FAILURE.
            isSuccess = false
            statusCode = StatusCodes.UNKNOWN_FAILURE
        }

    }

    enum class StatusCodes {
        NONE, // Initial status
        SUCCESS,
        /**
         * Parsing never produces this value; only unknownHostResponse sets it.
         */
        UNKNOWN_HOST,
        UNKNOWN_FAILURE,
        URL_THROTTLING_ERROR,
        SESSION_TOKEN_EXPIRED,
        REFRESH_TOKEN_EXPIRED,
        INVALID_UUID,
        INVALID_DATA
    }

    companion object {
        fun dummySuccessResponse(): AppticsResponse {
            // With no raw text, init first sets UNKNOWN_FAILURE; apply then overrides the flag and
            // status, and dataJson stays empty.
            return AppticsResponse().apply {
                isSuccess = true
                statusCode = StatusCodes.SUCCESS
            }
        }

        fun apiFailureResponse(): AppticsResponse {
            return AppticsResponse().apply {
                isSuccess = false
                statusCode = StatusCodes.UNKNOWN_FAILURE
            }
        }

        fun unknownHostResponse(): AppticsResponse {
            return AppticsResponse().apply {
                isSuccess = false
                statusCode = StatusCodes.UNKNOWN_HOST
            }
        }
    }
}

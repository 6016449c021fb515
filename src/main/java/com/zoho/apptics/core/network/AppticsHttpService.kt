/*
 * Builds one AppticsRequest description per Apptics server endpoint and returns it without sending
 * anything. Each function picks a path, fills fresh header and query maps, and attaches a string
 * body or multipart payload through AppticsRequest.Builder before calling build(). The object
 * holds no state, so the functions can be called in any order and from any thread that can use the
 * builder. Every builder except getBearerToken sends Authorization, mapid and apid headers.
 * Optional identifiers go into the query only when they are non-null, so an absent value leaves
 * its key out entirely.
 */
package com.zoho.apptics.core.network

import com.zoho.apptics.common.Apptics
import java.net.URLEncoder

object AppticsHttpService {

    /**
     * This is the only builder here without an Authorization header, so mapid and apid alone
     * identify the app. The caller supplies requestBody as the already serialized payload.
     */
    fun getBearerToken(mapid: String, apid: String, requestBody: String): AppticsRequest {
        return AppticsRequest.Builder("/sdk/api/apptics/v1/app/bearertoken").apply {
            headers(
                mutableMapOf<String, String>().apply {
                    put("mapid", mapid)
                    put("apid", apid)
                }
            )
            body(requestBody)
        }.build()
    }

    /**
     * isAnonRequired has a default but comes before parameters that have none. A caller who skips
     * it must pass deviceStatus and requestBody as named arguments. The Boolean is sent through
     * toString(), so the query value is the literal "true" or "false".
     */
    fun registerOrUpdateDevice(
        authToken: String,
        mapid: String,
        apid: String,
        uuid: String,
        isAnonRequired: Boolean = true,
        deviceStatus: String,
        deviceId: String? = null,
        requestBody: String
    ): AppticsRequest {
        return AppticsRequest.Builder("/sdk/api/apptics/v1_1/device/add").apply {
            queryParams(
                mutableMapOf<String, String>().apply {
                    put("isanonrequired", isAnonRequired.toString())
                    put("devicestatus", deviceStatus)
                    // run executes only for a non-null deviceId, so a null id omits the "deviceid"
                    // key rather than sending an empty or "null" value. The map's String values
                    // could not hold null anyway.
                    deviceId?.run { put("deviceid", deviceId) }
                }
            )
            headers(
                mutableMapOf<String, String>().apply {
                    put("Authorization", authToken)
                    put("mapid", mapid)
                    put("apid", apid)
                    // Only this request carries the uuid header; no other builder in this object
                    // sends it.
                    put("uuid", uuid)
                }
            )
            body(requestBody)
        }.build()
    }

    fun updateAnonymousDevice(authToken: String, mapid: String, apid: String, anonDeviceId: String, requestBody: String) : AppticsRequest{
        return AppticsRequest.Builder("/sdk/api/apptics/v1/anondevice/update").apply {
            headers(
                mutableMapOf<String, String>().apply {
                    put("Authorization", authToken)
                    put("mapid", mapid)
                    put("apid", apid)
                }
            )

            // The anonymous id travels in the query as "anondeviceid", while the auth and app
            // identifiers stay in the headers.
            queryParams(mutableMapOf<String, String>().apply { put("anondeviceid", anonDeviceId) })
            body(requestBody)
        }.build()
    }

    /**
     * Both userId and deviceId go in the query. "userid" is added only when userId is non-null, so
     * omitting it registers the device with no user key at all.
     */
    fun registerUser(
        authToken: String,
        mapid: String,
        apid: String,
        mam: String,
        deviceId: String,
        userId: String? = null,
        requestBody: String
    ): AppticsRequest {
        return AppticsRequest.Builder("/sdk/api/apptics/v1/user/registerstatus").apply {
            queryParams(
                mutableMapOf<String, String>().apply {
                    put("deviceid", deviceId)
                    userId?.run { put("userid", userId) }
                }
            )
            headers(
                mutableMapOf<String, String>().apply {
                    put("Authorization", authToken)
                    put("mapid", mapid)
                    put("apid", apid)
                    put("mam", mam)
                }
            )
            body(requestBody)
        }.build()
    }

    /**
     * This builds exactly the same headers, query and body as registerUser, and only the path
     * differs. A change to the shared parameter set has to be made in both functions to keep them
     * in step.
     */
    fun registerUserWithOrgId(
        authToken: String,
        mapid: String,
        apid: String,
        mam: String,
        deviceId: String,
        userId: String? = null,
        requestBody: String
    ): AppticsRequest {
        return AppticsRequest.Builder("/sdk/api/apptics/v1/user/registerwithorg").apply {
            queryParams(
                mutableMapOf<String, String>().apply {
                    put("deviceid", deviceId)
                    userId?.run { put("userid", userId) }
                }
            )
            headers(
                mutableMapOf<String, String>().apply {
                    put("Authorization", authToken)
                    put("mapid", mapid)
                    put("apid", apid)
                    put("mam", mam)
                }
            )
            body(requestBody)
        }.build()
    }

    /**
     * body() is never called, so the whole state change travels in the "deviceid" and
     * "devicestatus" query parameters.
     */
    fun updateDeviceStatus(authToken: String, mapid: String, apid: String, deviceId: String, deviceStatus: String): AppticsRequest {
        return AppticsRequest.Builder("/sdk/api/apptics/v1_1/device/updateconsent").apply {
            headers(
                mutableMapOf<String, String>().apply {
                    put("Authorization", authToken)
                    put("mapid", mapid)
                    put("apid", apid)
                }
            )
            queryParams(
                mutableMapOf<String, String>().apply {
                    put("deviceid", deviceId)
                    put("devicestatus", deviceStatus)
                }
            )
        }.build()
    }

    /**
     * deviceId is required here, so "deviceid" is always present in the query, unlike the optional
     * ids used by the upload builders below.
     */
    fun getUpdates(authToken: String, mapid: String, apid: String, deviceId: String, requestBody: String): AppticsRequest {
        return AppticsRequest.Builder("/sdk/api/apptics/v2/getupdates").apply {
            headers(
                mutableMapOf<String, String>().apply {
                    put("Authorization", authToken)
                    put("mapid", mapid)
                    put("apid", apid)
                }
            )
            queryParams(
                mutableMapOf<String, String>().apply {
                    put("deviceid", deviceId)
                }
            )
            body(requestBody)
        }.build()
    }

    /**
     * This function only declares the encoding in the Content-Encoding header, which defaults to
     * "application/gzip"; it never compresses requestBody itself. The caller must pass a body that
     * matches the declared encoding.
     */
    fun sendEngagements(
        isDebugViewEnabled: Boolean = false,
        authToken: String,
        mapid: String,
        apid: String,
        encoding: String = "application/gzip",
        deviceId: String? = null,
        anonDeviceId: String? = null,
        orgId: String? = null,
        userId: String? = null,
        requestBody: String
    ): AppticsRequest {
        // The flag selects both the version and the route. For example, true gives
        // "/sdk/api/apptics/v1/debug/engagement/add" and false gives
        // "/sdk/api/apptics/v2/engagement/add".
        return AppticsRequest.Builder(if (isDebugViewEnabled) "/sdk/api/apptics/v1/debug/engagement/add" else "/sdk/api/apptics/v2/engagement/add")
            .apply {
                headers(
                    mutableMapOf<String, String>().apply {
                        put("Authorization", authToken)
                        put("mapid", mapid)
                        put("apid", apid)
                        put("Content-Encoding", encoding)
                    }
                )
                queryParams(
                    mutableMapOf<String, String>().apply {
                        deviceId?.run { put("deviceid", deviceId) }
                        anonDeviceId?.run { put("anondeviceid", anonDeviceId) }
                        // The orgId argument is sent under the key "customergroupid", not "orgid".
                        // The same mapping is used in every builder that accepts orgId.
                        orgId?.run { put("customergroupid", orgId) }
                        userId?.run { put("userid", userId) }
                        // Apptics.debugDeviceName is read when the request is built, so a later
                        // change to it does not affect an already built request. The "devicename"
                        // key appears only when debug view is on and the name is non-null.
                        if(isDebugViewEnabled) Apptics.debugDeviceName?.let { put("devicename", it) }
                    }
                )
                body(requestBody)
            }.build()
    }

    /**
     * This builds the same headers and query as the non-debug sendEngagements, with no debug
     * switch or device name. The only other difference is that it posts to the v1_1 path instead
     * of v2.
     */
    fun sendLegacyEngagements(
        authToken: String,
        mapid: String,
        apid: String,
        encoding: String = "application/gzip",
        deviceId: String? = null,
        anonDeviceId: String? = null,
        orgId: String? = null,
        userId: String? = null,
        requestBody: String
    ): AppticsRequest {
        return AppticsRequest.Builder("/sdk/api/apptics/v1_1/engagement/add")
            .apply {
                headers(
                    mutableMapOf<String, String>().apply {
                        put("Authorization", authToken)
                        put("mapid", mapid)
                        put("apid", apid)
                        put("Content-Encoding", encoding)
                    }
                )
                queryParams(
                    mutableMapOf<String, String>().apply {
                        deviceId?.run { put("deviceid", deviceId) }
                        anonDeviceId?.run { put("anondeviceid", anonDeviceId) }
                        orgId?.run { put("customergroupid", orgId) }
                        userId?.run { put("userid", userId) }
                    }
                )
                body(requestBody)
            }.build()
    }

    /**
     * "identifier" is always sent, while the four ids are optional. These paths start with
     * "/hsdk/apptics" rather than the "/sdk/api/apptics" prefix that the other builders use.
     */
    fun sendExceptions(
        isDebugViewEnabled: Boolean = false,
        exceptionType: String,
        authToken: String,
        mapid: String,
        apid: String,
        encoding: String = "application/gzip",
        identifier: String,
        deviceId: String? = null,
        anonDeviceId: String? = null,
        orgId: String? = null,
        userId: String? = null,
        requestBody: String
    ): AppticsRequest {
        // exceptionType is placed as given as the final path segment. For example, "x" with debug
        // off yields "/hsdk/apptics/v1/exception/x".
        return AppticsRequest.Builder(if (isDebugViewEnabled) "/hsdk/apptics/v1/debug/exception/$exceptionType" else "/hsdk/apptics/v1/exception/$exceptionType")
            .apply {
                headers(
                    mutableMapOf<String, String>().apply {
                        put("Authorization", authToken)
                        put("mapid", mapid)
                        put("apid", apid)
                        put("Content-Encoding", encoding)
                    }
                )
                queryParams(
                    mutableMapOf<String, String>().apply {
                        put("identifier", identifier)
                        deviceId?.run { put("deviceid", deviceId) }
                        anonDeviceId?.run { put("anondeviceid", anonDeviceId) }
                        orgId?.run { put("customergroupid", orgId) }
                        userId?.run { put("userid", userId) }
                        // The device name is added under the same rule as in sendEngagements: only
                        // in debug view and only when it is non-null.
                        if(isDebugViewEnabled) Apptics.debugDeviceName?.let { put("devicename", it) }
                    }
                )
                body(requestBody)
            }.build()
    }

    /**
     * isFatal is serialized with toString(), giving "true" or "false" in the query. This route has
     * no debug variant.
     */
    fun sendJsExceptions(
        authToken: String,
        mapid: String,
        apid: String,
        encoding: String = "application/gzip",
        isFatal: Boolean,
        identifier: String,
        deviceId: String? = null,
        anonDeviceId: String? = null,
        orgId: String? = null,
        userId: String? = null,
        requestBody: String
    ): AppticsRequest {
        return AppticsRequest.Builder("/sdk/api/apptics/v1/reactnative/add")
            .apply {
                headers(
                    mutableMapOf<String, String>().apply {
                        put("Authorization", authToken)
                        put("mapid", mapid)
                        put("apid", apid)
                        put("Content-Encoding", encoding)
                    }
                )
                queryParams(
                    mutableMapOf<String, String>().apply {
                        put("isfatal", isFatal.toString())
                        put("identifier", identifier)
                        deviceId?.run { put("deviceid", deviceId) }
                        anonDeviceId?.run { put("anondeviceid", anonDeviceId) }
                        orgId?.run { put("customergroupid", orgId) }
                        userId?.run { put("userid", userId) }
                    }
                )
                body(requestBody)
            }.build()
    }

    /**
     * The headers and optional id query are identical to sendLegacyEngagements; only the path
     * differs.
     */
    fun sendBatchedLogs(
        authToken: String,
        mapid: String,
        apid: String,
        encoding: String = "application/gzip",
        deviceId: String? = null,
        anonDeviceId: String? = null,
        orgId: String? = null,
        userId: String? = null,
        requestBody: String
    ): AppticsRequest {
        return AppticsRequest.Builder("/sdk/api/apptics/v1_1/log/add")
            .apply {
                headers(
                    mutableMapOf<String, String>().apply {
                        put("Authorization", authToken)
                        put("mapid", mapid)
                        put("apid", apid)
                        put("Content-Encoding", encoding)
                    }
                )
                queryParams(
                    mutableMapOf<String, String>().apply {
                        deviceId?.run { put("deviceid", deviceId) }
                        anonDeviceId?.run { put("anondeviceid", anonDeviceId) }
                        orgId?.run { put("customergroupid", orgId) }
                        userId?.run { put("userid", userId) }
                    }
                )
                body(requestBody)
            }.build()
    }

    /**
     * body() is not set here, so the feedback text travels entirely in the "feedinfo" query
     * parameter. guestMam becomes a header only when it is non-null.
     */
    fun addFeedback(
        authToken: String,
        mapid: String,
        apid: String,
        guestMam: String? = null,
        encoding: String = "application/gzip",
        deviceId: String? = null,
        anonDeviceId: String? = null,
        orgId: String? = null,
        userId: String? = null,
        feedInfo: String
    ): AppticsRequest {
        return AppticsRequest.Builder("/sdk/api/apptics/v1/addfeedback")
            .apply {
                headers(
                    mutableMapOf<String, String>().apply {
                        put("Authorization", authToken)
                        put("mapid", mapid)
                        put("apid", apid)
                        guestMam?.run { put("guestmam", guestMam) }
                        put("Content-Encoding", encoding)
                    }
                )
                queryParams(
                    mutableMapOf<String, String>().apply {
                        // The one-argument URLEncoder.encode uses the platform default charset and
                        // form encoding. For example, "a b&c" becomes "a+b%26c", which keeps
                        // spaces and '&' from breaking the query.
                        put("feedinfo", URLEncoder.encode(feedInfo))
                        deviceId?.run { put("deviceid", deviceId) }
                        anonDeviceId?.run { put("anondeviceid", anonDeviceId) }
                        orgId?.run { put("customergroupid", orgId) }
                        userId?.run { put("userid", userId) }
                    }
                )
            }.build()
    }

    /**
     * This uses multipart() instead of body() and sends no Content-Encoding header. feedId is
     * converted with toString(), so 42 becomes the query value "42".
     */
    fun addAttachment(
        authToken: String,
        mapid: String,
        apid: String,
        feedId: Long,
        attachment: AppticsRequest.AppticsMultiPartFormData
    ): AppticsRequest {
            return AppticsRequest.Builder("/sdk/api/apptics/v1/addfeedattachment")
                .apply {
                    headers(
                        mutableMapOf<String, String>().apply {
                            put("Authorization", authToken)
                            put("mapid", mapid)
                            put("apid", apid)
                        }
                    )
                    queryParams(
                        mutableMapOf<String, String>().apply {
                            put("feedid", feedId.toString())
                        }
                    )
                    multipart(attachment)
                }
                .build()
    }
}

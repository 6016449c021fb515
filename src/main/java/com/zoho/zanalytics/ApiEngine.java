/*
 * Builds and sends the SDK's requests to its analytics backend, with one method per server
 * endpoint. Nearly all methods follow one pattern: fresh header and param maps are filled by
 * ApiUtils, a body is chosen (JSON, one or more files, an image, or none), and a URL is formed
 * from the base URL, usually the common endpoint, the endpoint name and the serialized params. The
 * request then goes through Singleton.engine.networkStack with the engine's overridden user agent.
 * All methods except sendRateUsStats return the raw response string. The enum holds no state of
 * its own; it reads shared state from Singleton.engine, DInfoProcessor and BasicInfo, so those
 * must be set up before any call.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles all the interactions with the Api Engine.
 *
 */
enum ApiEngine {
    /**
     * Single enum constant used as the access point; it has no fields, so callers share nothing
     * through it.
     */
    INSTANCE;

    /**
     * Uploads a batch of sessions. Headers and params are filled before the URL is built because
     * getCommonParams serializes whatever the params map holds at that moment, including the
     * identity entries added by addIdentity.
     */
    String sendSessions(JSONArray sessions, DInfo dInfo, UInfo uInfo) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        ApiUtils.addIdentity(headers, params, dInfo, uInfo);
        JSONObject allSessions = new JSONObject();
        // Device info is attached only when the device's string form passes the "deviceBody"
        // validation; otherwise the body carries the sessions array alone, e.g. {"sessions":[...]}
        // instead of {"deviceinfo":{...},"sessions":[...]}.
        if (Validator.INSTANCE.validate("deviceBody", dInfo.toString())) {
            allSessions.put("deviceinfo", dInfo.getJson());
        }
        allSessions.put("sessions", sessions);
        JSONRequest jsonRequest = new JSONRequest(allSessions.toString());
        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "addsessions?" + ApiUtils.getCommonParams(params));
        // JSONException from the puts above is not caught here and reaches the caller through the
        // throws clause.
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Uploads a crash report: the crash file goes as a multipart file named crashFile.txt, and the
     * crash description travels in the query string.
     */
    String sendCrash(String crashFilePath, String crashInfo, DInfo dInfo, UInfo uInfo) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        ApiUtils.addIdentity(headers, params, dInfo, uInfo);
        // For a non-anonymous user who has an email but no jp id, the server is told through this
        // header that the email is sent as is.
        if (!Validator.INSTANCE.isTrackingAnonymous(uInfo)) {
            if (uInfo.getJpId() == null && uInfo.getEmailId() != null) {
                headers.put("isMamEncrypted", "false");
            }
        }

        params.put("crashinfo", crashInfo);
        FileRequest fileRequest = new FileRequest("crashFile.txt", crashFilePath);

        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "addandroidcrash?" + ApiUtils.getCommonParams(params));

        // The crash description is URL-encoded as UTF-8 so spaces, & or = inside it cannot split
        // the query; encode throws NullPointerException when crashInfo is null.
        url += ("&crashinfo=" + URLEncoder.encode(params.get("crashinfo"), "utf-8"));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", fileRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Same flow as sendCrash against the non-fatal endpoint, but without the isMamEncrypted
     * header.
     */
    String sendNonFatal(String nonFatalFilePath, String crashInfo, DInfo dInfo, UInfo uInfo) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        ApiUtils.addIdentity(headers, params, dInfo, uInfo);
        params.put("crashinfo", crashInfo);
        FileRequest fileRequest = new FileRequest("crashFile.txt", nonFatalFilePath);

        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "addandroidnonfatal?" + ApiUtils.getCommonParams(params));

        url += ("&crashinfo=" + URLEncoder.encode(params.get("crashinfo"), "utf-8"));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", fileRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Same shape as sendSessions, with the batch under the "events" key and the addevents
     * endpoint.
     */
    String sendEvents(JSONArray events, DInfo dInfo, UInfo uInfo) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        ApiUtils.addIdentity(headers, params, dInfo, uInfo);
        JSONObject allEvents = new JSONObject();
        if (Validator.INSTANCE.validate("deviceBody", dInfo.toString())) {
            allEvents.put("deviceinfo", dInfo.getJson());
        }
        allEvents.put("events", events);
        JSONRequest jsonRequest = new JSONRequest(allEvents.toString());
        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "addevents?" + ApiUtils.getCommonParams(params));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Same shape as sendSessions, with the batch under the "screenviews" key and the addscreens
     * endpoint.
     */
    String sendScreens(JSONArray screens, DInfo dInfo, UInfo uInfo) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        ApiUtils.addIdentity(headers, params, dInfo, uInfo);
        JSONObject allScreens = new JSONObject();
        if (Validator.INSTANCE.validate("deviceBody", dInfo.toString())) {
            allScreens.put("deviceinfo", dInfo.getJson());
        }
        allScreens.put("screenviews", screens);
        JSONRequest jsonRequest = new JSONRequest(allScreens.toString());
        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "addscreens?" + ApiUtils.getCommonParams(params));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Same shape as sendSessions, with the batch under the "apis" key and the addapis endpoint.
     */
    String sendAPIs(JSONArray apis, DInfo dInfo, UInfo uInfo) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        ApiUtils.addIdentity(headers, params, dInfo, uInfo);
        JSONObject allApis = new JSONObject();
        if (Validator.INSTANCE.validate("deviceBody", dInfo.toString())) {
            allApis.put("deviceinfo", dInfo.getJson());
        }
        allApis.put("apis", apis);
        JSONRequest jsonRequest = new JSONRequest(allApis.toString());
        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "addapis?" + ApiUtils.getCommonParams(params));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Fetches the list of APIs to track. Only the "zak" token header is sent, with no common
     * headers or params, to a fixed path outside the common endpoint, as a POST with no body.
     */
    String getAPIsToTrack() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("zak", Utils.getApiToken());
        String url = ApiUtils.getBaseUrl() + "api/janalytic/apiconfig/get";
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", null, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Registers the device. The body is the full device JSON from DInfoProcessor rather than a
     * "deviceinfo" wrapper, and no identity is added.
     */
    String registerDevice() {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        JSONRequest jsonRequest = new JSONRequest(DInfoProcessor.getDInfoJson().toString());
        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "regdevice?" + ApiUtils.getCommonParams(params));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Same payload and headers as registerDevice, sent to the updatedevice endpoint.
     */
    String updateDevice() {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        JSONRequest jsonRequest = new JSONRequest(DInfoProcessor.getDInfoJson().toString());
        String url = ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "updatedevice?" + ApiUtils.getCommonParams(params);
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Reports the user's opt-in or opt-out choice. The identity is added without the anonymous
     * check, so the request carries it even when the user is tracked anonymously.
     */
    String setOptInOptOutStatus(DInfo dInfo, UInfo uInfo) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        ApiUtils.addIdentityWithoutAnonymousCheck(headers, params, dInfo, uInfo);

        // optstatus is the inverse of the anonymous flag: "true" gives "false", while "false",
        // null or any other text parses as false and gives "true".
        params.put("optstatus", String.valueOf(!Boolean.parseBoolean(uInfo.getAnonymous())));
        JSONRequest jsonRequest = null;
        // Validation runs on DInfoProcessor's JSON, but the body uses the dInfo argument. If JSON
        // building fails, jsonRequest stays null and the request is sent with no body.
        if (Validator.INSTANCE.validate("deviceBody", DInfoProcessor.getDInfoJson().toString())) {
            try {
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("deviceinfo", dInfo.getJson());
                jsonRequest = new JSONRequest(deviceInfo.toString());
            } catch (JSONException e) {
                Utils.printErrorLog(e);
            }
        }
        // optstatus is appended to the URL after the common params.
        String url = ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "setoptinoptout?" + ApiUtils.getCommonParams(params) + "&optstatus=" + params.get("optstatus");
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Registers the user. The "mam" header is set to the email first, and the body is the full
     * device JSON, as in registerDevice.
     */
    String registerUser(DInfo dInfo, UInfo uInfo) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        headers.put("mam", uInfo.getEmailId());
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        JSONRequest jsonRequest = new JSONRequest(DInfoProcessor.getDInfoJson().toString());
        ApiUtils.addIdentityWithoutAnonymousCheck(headers, params, dInfo, uInfo);
        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "reguser?" + ApiUtils.getCommonParams(params));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Unregisters the user, sending the identity in headers and params with no body.
     */
    String unregisterUser(DInfo dInfo, UInfo uInfo) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        ApiUtils.addIdentityWithoutAnonymousCheck(headers, params, dInfo, uInfo);
        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "unreguser?" + ApiUtils.getCommonParams(params));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", null, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Fetches the rate-us criteria. Validation checks DInfoProcessor's JSON, but the body, when
     * sent, is BasicInfo's device JSON without a wrapper. If validation fails, the body is null.
     */
    String getCriteriaForRateUs() {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        JSONRequest jsonRequest = null;
        if (Validator.INSTANCE.validate("deviceBody", DInfoProcessor.getDInfoJson().toString())) {
            jsonRequest = new JSONRequest(BasicInfo.getDInfoJson().toString());
        }
        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "rateus/getorcriteriawithmode?" + ApiUtils.getCommonParams(params));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Fetches cross-promotion mappings with a GET, an extra "sdk: true" header and a fixed
     * os=android parameter placed before the common params, on a path outside the common endpoint.
     */
    String getCrossPromotionApps() {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        headers.put("sdk", "true");
        ApiUtils.addCommonParams(params);
        String url = (ApiUtils.getBaseUrl() + "sdk/api/apptics/v1/getcrosspromomapping?os=android&" + ApiUtils.getCommonParams(params));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "GET", null, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Reports a cross-promotion event. The device id comes from the cached dInfoObj and is added
     * only when that object and its jp id are both present.
     */
    String sendCrossPromotionStats(String source) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        JSONRequest jsonRequest = null;
        DInfo dInfo = DInfoProcessor.dInfoObj;
        if (dInfo != null && dInfo.getJpId() != null) {
            params.put("deviceid", dInfo.getJpId());
        }
        // sending device info only if it passes validation
        JSONObject body = new JSONObject();
        if (Validator.INSTANCE.validate("deviceBody", DInfoProcessor.getDInfoJson().toString())) {
            body.put("deviceinfo", BasicInfo.getDInfoJson());
            jsonRequest = new JSONRequest(body.toString());
        }
        // The "mam" header is added only for a non-anonymous user whose email is non-empty and
        // passes the "mam" validation.
        if (!Validator.INSTANCE.isTrackingAnonymous(BasicInfo.getUInfo())) {
            String mam = BasicInfo.getUInfo().getEmailId();
            if (mam != null && !mam.isEmpty() && Validator.INSTANCE.validate("mam", mam)) {
                headers.put("mam", mam);
            }
        }
        // source is placed into the query exactly as given, with no encoding, so it must already
        // be URL-safe. The body is null when device validation failed.
        String url = (ApiUtils.getBaseUrl() + "api/janalytic/v3/addcrosspromostats?crosspromoid=" + source + "&" + ApiUtils.getCommonParams(params));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Reports a rate-us popup action. The response is discarded, so callers learn of failure only
     * through thrown exceptions.
     */
    void sendRateUsStats(int source, int action, int impression, long criteriaId) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        // The four values are stored as strings in params and also appended explicitly to the URL
        // below.
        params.put("source", String.valueOf(source));
        params.put("action", String.valueOf(action));
        params.put("impression", String.valueOf(impression));
        params.put("criteriaid", String.valueOf(criteriaId));
        DInfo dInfo = DInfoProcessor.dInfoObj;
        if (dInfo != null && dInfo.getJpId() != null) {
            params.put("deviceid", dInfo.getJpId());
        }
        JSONObject body = new JSONObject();
        // Unlike most senders, the body is never null here: sessioninfo is always present, and
        // deviceinfo is added only when validation passes.
        if (Validator.INSTANCE.validate("deviceBody", DInfoProcessor.getDInfoJson().toString())) {
            body.put("deviceinfo", BasicInfo.getDInfoJson());
        }
        JSONObject sessionInfo = new JSONObject();
        // screenname is the canonical class name of the current activity, or an empty string when
        // no activity is available.
        sessionInfo.put("screenname", Singleton.engine.getActivity() != null ? Singleton.engine.getActivity().getClass().getCanonicalName() : "");
        sessionInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());
        sessionInfo.put("edge", Utils.getEdgeStatus());
        sessionInfo.put("orientation", Utils.getOrientation());
        body.put("sessioninfo", sessionInfo);
        JSONRequest jsonRequest = new JSONRequest(body.toString());
        if (!Validator.INSTANCE.isTrackingAnonymous(BasicInfo.getUInfo())) {
            String mam = BasicInfo.getUInfo().getEmailId();
            if (mam != null && !mam.isEmpty() && Validator.INSTANCE.validate("mam", mam)) {
                headers.put("mam", mam);
            }
        }
        // With source 1, action 2, impression 3 and criteriaId 42, the URL ends with
        // "&source=1&action=2&impression=3&criteriaid=42" after the common params.
        String url = ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "rateus/new/popup/action?" + ApiUtils.getCommonParams(params) + "&source=" + params.get("source") + "&" +
                "action=" + params.get("action") + "&impression=" + params.get("impression") + "&criteriaid=" + params.get("criteriaid");
        Singleton.engine.networkStack.performRequestWithHeader(url, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Fetches the remote config with no body. The device id is included when known, and os=Android
     * is appended last.
     */
    String getFullConfig() {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        DInfo dInfo = DInfoProcessor.dInfoObj;
        if (dInfo != null && dInfo.getJpId() != null) {
            params.put("deviceid", dInfo.getJpId());
        }
        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "remoteconfig/getapi?" + ApiUtils.getCommonParams(params) + "&os=Android");
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", null, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Submits a feedback ticket. The ticket's string form travels URL-encoded in the query, and
     * its logs and dyn info go as two file parts.
     */
    String sendTicket(Ticket ticket, DInfo dInfo, UInfo uInfo) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> files = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        ApiUtils.addCommonParams(params);
        ApiUtils.addIdentityWithoutAnonymousCheck(headers, params, dInfo, uInfo);
        // A guest ID, when the ticket has one, is sent as the "guestmam" header alongside the
        // regular identity.
        if (ticket.getGuestID() != null) {
            headers.put("guestmam", ticket.getGuestID());
        }
        params.put("feedinfo", ticket.toString());
        // The values from getLogs and getDynInfo are passed to FileRequest in the same argument
        // position that holds the file path in sendCrash.
        files.put("logfile.txt", ticket.getLogs());
        files.put("dyninfo.txt", ticket.getDynInfo());
        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "addfeedback?&" + ApiUtils.getCommonParams(params));

        // the ticket info is sent url-encoded as a query param
        url += ("&feedinfo=" + URLEncoder.encode(params.get("feedinfo"), "utf-8"));

        // The file parts are added in a fixed order: logfile.txt first, then dyninfo.txt.
        List<FileRequest> fileRequests = new ArrayList<>();
        fileRequests.add(new FileRequest("logfile.txt", files.get("logfile.txt")));
        fileRequests.add(new FileRequest("dyninfo.txt", files.get("dyninfo.txt")));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", fileRequests, headers, Singleton.engine.overridedUserAgent);
    }

    /**
     * Uploads a bitmap attached to an existing feedback entry. Only the common headers are sent,
     * with no common params or identity. feedid goes into the URL unencoded, and the image is sent
     * as an ImageRequest part named "attachment".
     */
    String sendAttachment(String feedid, Bitmap bitmap) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        ApiUtils.addCommonHeaders(headers);
        params.put("feedid", feedid);
        ImageRequest fileRequest = new ImageRequest("attachment", bitmap);
        String url = (ApiUtils.getBaseUrl() + ApiUtils.getCommonEndPoint() + "attachment?&feedid=" + params.get("feedid"));
        return Singleton.engine.networkStack.performRequestWithHeader(url, "POST", fileRequest, headers, Singleton.engine.overridedUserAgent);
    }

}

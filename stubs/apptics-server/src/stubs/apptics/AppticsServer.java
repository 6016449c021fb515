/*
 * Stand-in for the analytics server that the in-tree com.zoho.apptics SDK talks to, used by the tests
 * and by the start command. It listens on 127.0.0.1 only. It is written from the SDK's own requests
 * (core/network/AppticsHttpService.kt) and its reading of the replies, and it keeps what it receives
 * and answers from that: the bearer tokens it issued, the device, anonymous, user and customer-group
 * ids it assigned, the consent status per device, and the remote-config, rate-us, app-update values
 * and flags it was given through the Java API or POST /admin/... . Nothing is canned.
 */
package stubs.apptics;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AppticsServer {

    private static final String API = "/sdk/api/apptics/";
    private static final Pattern EXCEPTION_PATH =
            Pattern.compile("/hsdk/apptics/v1/(?:debug/)?exception/(fatal|nonfatal|anr)");
    private static final Set<String> ENGAGEMENT_PATHS =
            Set.of(API + "v2/engagement/add", API + "v1/debug/engagement/add", API + "v1_1/engagement/add");
    private static final String[] RECORDED_HEADERS =
            {"Authorization", "mapid", "apid", "uuid", "mam", "guestmam", "Content-Encoding", "Content-Type"};
    private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private record Reply(int status, JSONObject body) {}

    private static final class RcParam {
        final long id;
        String value;
        boolean deleted;

        RcParam(long id, String value) {
            this.id = id;
            this.value = value;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private int port = -1;

    // What the server holds. Every access goes through methods synchronized on this object.
    private long lastId = 100000;
    private final Map<String, String> tokens = new HashMap<>();            // token -> id it was issued for
    private final Map<String, JSONObject> devices = new LinkedHashMap<>(); // deviceid -> {deviceid, anondeviceid, devicestatus, info}
    private final Map<String, String> uuidToDevice = new HashMap<>();
    private final Map<String, String> consent = new HashMap<>();           // deviceid -> devicestatus
    private final Map<String, String> users = new HashMap<>();             // deviceid|user -> userid
    private final Map<String, String> orgs = new HashMap<>();              // organizationid -> customergroupid
    private final Map<String, Long> lookupIds = new HashMap<>();           // "model:Pixel 7" -> modelid
    private final Set<Long> feedIds = new HashSet<>();
    private final Map<String, RcParam> remoteConfig = new LinkedHashMap<>();
    private final Map<String, Object> flags = new LinkedHashMap<>();
    private JSONObject appUpdate;
    private JSONObject rateUs;
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private PrivateKey rsaPrivateKey;
    private byte[] signingKey;

    public AppticsServer() {
        flags.put("errortracking", true);
        flags.put("engagementtracking", true);
        flags.put("versionarchivestatus", false);
    }

    // ---- lifecycle ----

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public synchronized int port() {
        return port;
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    // ---- what was received ----

    /** Decoded request JSON per kind: engagement, fatal, nonfatal, anr, feedback, attachment, device,
     *  anondevice, user, consent, token, updates. */
    public synchronized List<JSONObject> received(String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : received.getOrDefault(kind, List.of())) out.add(r.getJSONObject("body"));
        return out;
    }

    /** The same requests with their path, query and headers: {path, query{}, headers{}, body{}}. */
    public synchronized List<JSONObject> requests(String kind) {
        return new ArrayList<>(received.getOrDefault(kind, List.of()));
    }

    public synchronized void clearReceived() {
        received.clear();
    }

    public synchronized String consentStatus(String deviceId) {
        return consent.get(deviceId);
    }

    public synchronized Set<String> deviceIds() {
        return new HashSet<>(devices.keySet());
    }

    /** Forgets every issued token, so the next authorized request gets INVALID_TOKEN. */
    public synchronized void invalidateTokens() {
        tokens.clear();
    }

    // ---- values the server answers getupdates from ----

    public synchronized void setRemoteConfigValue(String name, String value) {
        RcParam p = remoteConfig.get(name);
        if (p == null) remoteConfig.put(name, new RcParam(nextId(), value));
        else {
            p.value = value;
            p.deleted = false;
        }
    }

    /** Keeps the parameter as deleted (status 3), the way the client learns of a removal. */
    public synchronized void removeRemoteConfigValue(String name) {
        RcParam p = remoteConfig.get(name);
        if (p != null) p.deleted = true;
    }

    /** The "appupdate" object: {updateid, latestversion, option, hasupdate, popupinfo{}, updatedetails{}}; null clears. */
    public synchronized void setAppUpdate(JSONObject update) {
        appUpdate = update == null ? null : new JSONObject(update.toString());
    }

    /** The "rateus" object {criteria{scorebased[], hitbased[]}}, or just its criteria; null clears. */
    public synchronized void setRateUsCriteria(JSONObject criteria) {
        if (criteria == null) rateUs = null;
        else rateUs = criteria.has("criteria") ? new JSONObject(criteria.toString())
                : new JSONObject().put("criteria", new JSONObject(criteria.toString()));
    }

    /** Top-level getupdates fields: errortracking, engagementtracking, versionarchivestatus, timezone. */
    public synchronized void setFlag(String name, Object value) {
        if (value == null) flags.remove(name);
        else flags.put(name, value);
    }

    /** Lets the server read the RSA-encrypted uuid / mam headers (base64 PKCS#8 of the key whose
     *  public half is the app's RSA key). Without it those headers are kept as opaque strings. */
    public synchronized void setRsaPrivateKey(String base64Pkcs8) throws Exception {
        rsaPrivateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(base64Pkcs8.trim())));
    }

    /** With the app's HMAC key set, bodies whose signature does not match get INVALID_DATA. */
    public synchronized void setSigningKey(String zak) {
        signingKey = zak == null ? null : zak.getBytes(StandardCharsets.UTF_8);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (!"POST".equals(ex.getRequestMethod())) reply = fail(405, "METHOD_NOT_ALLOWED");
            else reply = route(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders(), raw);
        } catch (Exception e) {
            reply = fail(400, "INVALID_DATA");
        }
        byte[] out = reply.body().toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Reply route(String path, Map<String, String> q, Headers h, byte[] raw) throws Exception {
        if (path.startsWith("/admin/")) return admin(path, q, raw);
        if (path.equals(API + "v1/app/bearertoken")) return bearerToken(path, q, h, raw);
        Matcher exception = EXCEPTION_PATH.matcher(path);
        boolean known = exception.matches() || ENGAGEMENT_PATHS.contains(path) || Set.of(
                API + "v1_1/device/add", API + "v1/anondevice/update", API + "v1_1/device/updateconsent",
                API + "v1/user/registerstatus", API + "v1/user/registerwithorg", API + "v2/getupdates",
                API + "v1/addfeedback", API + "v1/addfeedattachment").contains(path);
        if (!known) return fail(404, "NOT_FOUND");
        String auth = h.getFirst("Authorization");
        String caller = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (caller == null) return fail(401, "INVALID_TOKEN");

        if (exception.matches()) return keep(exception.group(1), path, q, h, decode(text(raw)), new JSONObject());
        if (ENGAGEMENT_PATHS.contains(path)) return keep("engagement", path, q, h, decode(text(raw)), new JSONObject());
        switch (path.substring(API.length())) {
            case "v1_1/device/add": return deviceAdd(path, q, h, decode(text(raw)));
            case "v1/anondevice/update": return keep("anondevice", path, q, h, decode(text(raw)), new JSONObject());
            case "v1_1/device/updateconsent": {
                String deviceId = q.getOrDefault("deviceid", ""), status = q.getOrDefault("devicestatus", "");
                if (deviceId.isEmpty() || status.isEmpty()) return fail(400, "INVALID_DATA");
                consent.put(deviceId, status);
                if (devices.containsKey(deviceId)) devices.get(deviceId).put("devicestatus", status);
                return keep("consent", path, q, h, new JSONObject().put("deviceid", deviceId).put("devicestatus", status),
                        new JSONObject());
            }
            case "v1/user/registerstatus":
            case "v1/user/registerwithorg": return registerUser(path, q, h, decode(text(raw)));
            case "v2/getupdates": return updates(path, q, h, decode(text(raw)));
            case "v1/addfeedback": {
                String info = q.get("feedinfo");
                if (info == null) return fail(400, "INVALID_DATA");
                // The client form-encodes the value before the query builder encodes it again.
                if (info.contains("%")) info = URLDecoder.decode(info, StandardCharsets.UTF_8);
                long feedId = nextId();
                feedIds.add(feedId);
                return keep("feedback", path, q, h, decode(info), new JSONObject().put("feedid", feedId));
            }
            default: return attachment(path, q, h, raw);
        }
    }

    private Reply bearerToken(String path, Map<String, String> q, Headers h, byte[] raw) throws Exception {
        JSONObject body = decode(text(raw));
        String deviceId = body.optString("deviceid"), anonId = body.optString("anondeviceid");
        JSONObject data = new JSONObject().put("token", issueToken(deviceId.isEmpty() ? "app" : deviceId));
        if (!anonId.isEmpty()) data.put("anon_token", issueToken(anonId));
        return keep("token", path, q, h, body, data);
    }

    private Reply deviceAdd(String path, Map<String, String> q, Headers h, JSONObject body) throws Exception {
        String uuid = h.getFirst("uuid");
        String uuidKey = uuid == null ? null : rsaDecrypt(uuid);
        String deviceId = q.getOrDefault("deviceid", "");
        if (deviceId.isEmpty() && uuidKey != null) deviceId = uuidToDevice.getOrDefault(uuidKey, "");
        if (deviceId.isEmpty()) deviceId = String.valueOf(nextId());
        JSONObject device = devices.get(deviceId);
        if (device == null) {
            device = new JSONObject().put("deviceid", deviceId).put("anondeviceid", String.valueOf(nextId()));
            devices.put(deviceId, device);
        }
        if (uuidKey != null) uuidToDevice.put(uuidKey, deviceId);
        String status = q.getOrDefault("devicestatus", "");
        if (!status.isEmpty()) {
            device.put("devicestatus", status);
            consent.put(deviceId, status);
        }
        device.put("info", body);
        String anonId = device.getString("anondeviceid");
        JSONObject data = new JSONObject()
                .put("deviceid", deviceId)
                .put("anondeviceid", anonId)
                .put("token", issueToken(deviceId))
                .put("anon_token", issueToken(anonId))
                .put("time", System.currentTimeMillis())
                .put("modelid", lookupId("model", body.optString("model")))
                .put("osversionid", lookupId("osversion", body.optString("osversion")))
                .put("timezoneid", lookupId("timezone", body.optString("timezone")))
                .put("devicetypeid", lookupId("devicetype", body.optString("devicetype")));
        return keep("device", path, q, h, body, data);
    }

    private Reply registerUser(String path, Map<String, String> q, Headers h, JSONObject body) throws Exception {
        String deviceId = q.getOrDefault("deviceid", "");
        String mam = h.getFirst("mam");
        if (deviceId.isEmpty() || mam == null) return fail(400, "INVALID_DATA");
        String user = rsaDecrypt(mam);
        String userId = users.computeIfAbsent(deviceId + "|" + (user != null ? user : mam), k -> String.valueOf(nextId()));
        JSONObject data = new JSONObject().put("userid", userId).put("token", issueToken(deviceId));
        String org = body.optString("organizationid");
        if (!org.isEmpty()) data.put("customergroupid", orgs.computeIfAbsent(org, k -> String.valueOf(nextId())));
        return keep("user", path, q, h, body, data);
    }

    private Reply updates(String path, Map<String, String> q, Headers h, JSONObject body) {
        Object ids = body.opt("moduleids");
        Set<Integer> modules = new HashSet<>();
        Matcher m = Pattern.compile("\\d+").matcher(ids == null ? "" : ids.toString());
        while (m.find()) modules.add(Integer.parseInt(m.group()));
        JSONObject data = new JSONObject();
        for (Map.Entry<String, Object> f : flags.entrySet()) data.put(f.getKey(), f.getValue());
        if (modules.contains(1)) data.put("rateus", rateUs != null ? new JSONObject(rateUs.toString())
                : new JSONObject().put("criteria", new JSONObject().put("scorebased", new JSONArray()).put("hitbased", new JSONArray())));
        if (modules.contains(2)) {
            JSONArray params = new JSONArray();
            for (Map.Entry<String, RcParam> e : remoteConfig.entrySet()) {
                params.put(new JSONObject().put("paramid", e.getValue().id).put("paramname", e.getKey())
                        .put("defaultvalue", e.getValue().value).put("status", e.getValue().deleted ? 3 : 1)
                        .put("conditions", new JSONArray()));
            }
            data.put("remoteconfig", new JSONObject().put("all_condition", new JSONArray()).put("all_parameter", params));
        }
        // No update held, no "appupdate": the client reads updateid, latestversion and option from any it gets.
        if (modules.contains(3) && appUpdate != null) data.put("appupdate", new JSONObject(appUpdate.toString()));
        return keep("updates", path, q, h, body, data);
    }

    private Reply attachment(String path, Map<String, String> q, Headers h, byte[] raw) throws Exception {
        long feedId;
        try {
            feedId = Long.parseLong(q.getOrDefault("feedid", ""));
        } catch (NumberFormatException e) {
            return fail(400, "INVALID_DATA");
        }
        if (!feedIds.contains(feedId)) return fail(400, "INVALID_DATA");
        String type = h.getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return fail(400, "INVALID_DATA");
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so indexes into the text are indexes into the bytes.
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        int start = all.indexOf(boundary), headEnd = all.indexOf("\r\n\r\n", start);
        int end = all.indexOf("\r\n" + boundary, headEnd);
        if (start < 0 || headEnd < 0 || end < 0) return fail(400, "INVALID_DATA");
        String partHead = all.substring(start, headEnd);
        Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(partHead);
        Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(partHead);
        String field = name.find() ? name.group(1) : "";
        if (!Set.of("attachment", "logfile_compressed", "dyninfo_compressed").contains(field)) {
            return fail(400, "INVALID_DATA");
        }
        byte[] content = all.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        JSONObject kept = new JSONObject().put("feedid", feedId).put("field", field)
                .put("filename", file.find() ? file.group(1) : "").put("size", content.length);
        if (field.endsWith("_compressed")) {
            try {
                kept.put("content", gunzip(content));
            } catch (IOException notGzip) {
                kept.put("content", new String(content, StandardCharsets.UTF_8));
            }
        }
        return keep("attachment", path, q, h, kept, new JSONObject());
    }

    private Reply admin(String path, Map<String, String> q, byte[] raw) throws Exception {
        String text = text(raw).trim();
        JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        JSONObject data = new JSONObject();
        switch (path) {
            case "/admin/remoteconfig":
                for (Iterator<String> it = body.keys(); it.hasNext(); ) {
                    String name = it.next();
                    if (body.isNull(name)) removeRemoteConfigValue(name);
                    else setRemoteConfigValue(name, body.get(name).toString());
                }
                break;
            case "/admin/appupdate": setAppUpdate(body.length() == 0 ? null : body); break;
            case "/admin/rateus": setRateUsCriteria(body.length() == 0 ? null : body); break;
            case "/admin/flags":
                for (Iterator<String> it = body.keys(); it.hasNext(); ) {
                    String name = it.next();
                    setFlag(name, body.isNull(name) ? null : body.get(name));
                }
                break;
            case "/admin/received":
                data.put("kind", q.getOrDefault("kind", "")).put("items", new JSONArray(requests(q.getOrDefault("kind", ""))));
                break;
            default: return fail(404, "NOT_FOUND");
        }
        return new Reply(200, new JSONObject().put("result", "success").put("data", data));
    }

    // ---- helpers ----

    private Reply keep(String kind, String path, Map<String, String> q, Headers h, JSONObject body, JSONObject data) {
        JSONObject headers = new JSONObject();
        for (String name : RECORDED_HEADERS) if (h.getFirst(name) != null) headers.put(name, h.getFirst(name));
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(new JSONObject()
                .put("path", path).put("query", new JSONObject(q)).put("headers", headers).put("body", body));
        return new Reply(200, new JSONObject().put("result", "success").put("data", data));
    }

    private static Reply fail(int status, String code) {
        return new Reply(status, new JSONObject().put("result", "failure").put("error_code", code));
    }

    private long nextId() {
        return ++lastId;
    }

    private long lookupId(String what, String value) {
        return lookupIds.computeIfAbsent(what + ":" + value, k -> nextId());
    }

    /** x.<b64({"sessionToken":…})>.y; the middle part is kept free of the characters where the
     *  URL-safe and standard alphabets differ, as the client decodes it with the standard one. */
    private String issueToken(String forId) {
        String token;
        do {
            StringBuilder session = new StringBuilder();
            for (int i = 0; i < 32; i++) session.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
            String middle = Base64.getUrlEncoder().withoutPadding().encodeToString(
                    new JSONObject().put("sessionToken", session.toString()).toString().getBytes(StandardCharsets.UTF_8));
            token = middle.matches("[A-Za-z0-9]+") ? "x." + middle + ".y" : null;
        } while (token == null || tokens.containsKey(token));
        tokens.put(token, forId);
        return token;
    }

    /** J: the claims' "sub" holds the request JSON; GZ: the middle part is gzip of the JSON. */
    private JSONObject decode(String jwt) throws Exception {
        String[] parts = jwt.trim().split("\\.");
        if (parts.length != 3) throw new IllegalArgumentException("not header.payload.signature");
        if (signingKey != null) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            byte[] expected = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) {
                throw new IllegalArgumentException("bad signature");
            }
        }
        byte[] payload = Base64.getUrlDecoder().decode(parts[1]);
        if (payload.length > 1 && (payload[0] & 0xff) == 0x1f && (payload[1] & 0xff) == 0x8b) {
            return new JSONObject(gunzip(payload));
        }
        return new JSONObject(new JSONObject(new String(payload, StandardCharsets.UTF_8)).getString("sub"));
    }

    private String rsaDecrypt(String base64) {
        if (rsaPrivateKey == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(byte[] raw) {
        return new String(raw, StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Usage: AppticsServer [port] [file with the base64 PKCS#8 RSA private key]. */
    public static void main(String[] args) throws Exception {
        AppticsServer s = new AppticsServer();
        if (args.length > 1) s.setRsaPrivateKey(Files.readString(Path.of(args[1])));
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("AppticsServer listening on " + s.baseUrl());
        Thread.currentThread().join();
    }
}

/*
 * Checks request and storage values against per-field length and format limits, and offers small
 * predicates on server responses, user info, maps and lists. One shared instance is exposed
 * through INSTANCE, copied from the nested holder class when Validator is initialized. Every
 * length check goes through isWithinLimits, which uses a strict less-than, so a limit of 225
 * accepts at most 224 characters. Field names that no switch case matches are accepted without any
 * check.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;
import android.util.Patterns;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class Validator {

    /**
     * Copied from the holder's field when Validator's class is initialized, so every caller shares
     * the one instance.
     */
    public static Validator INSTANCE = SingletonHelper.INSTANCE;

    private  final Pattern safeStringValidator = Pattern.compile("[A-z0-9_~`#%&amp;^*(){}\\[\\]+|=\\-.$@?,:'/!\\P{InBasicLatin}\\s]+");

    private static class SingletonHelper {
        private static final Validator INSTANCE = new Validator();
    }

    /**
     * Checks each entry of a request map by its key and returns false at the first entry that
     * breaks its rule; an empty map returns true.
     */
    boolean validate(HashMap<String, String> map) {
        for (HashMap.Entry<String, String> e : map.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            switch (key) {
                case "event":
                // Event and group names are required: null or empty fails, and 224 characters pass
                // while 225 fail.
                case "eventgroup": {
                    //Check length
                    if (value == null || value.isEmpty() || !isWithinLimits(value, 225)) {
                        return false;
                    }
                    break;
                }
                case "url": {
                    // A URL is optional: null or empty passes, otherwise it must be shorter than
                    // 2023 characters.
                    if (value != null && !value.isEmpty() && !isWithinLimits(value, 2023)) {
                        return false;
                    }
                    break;
                }
                case "method": {
                    if (value == null || value.isEmpty() || !isWithinLimits(value, 10)) {
                        return false;
                    }
                    break;
                }
                case "apiid": {
                    // The id must parse as a signed long, so "42" and "-7" pass while "4.2" or a
                    // number beyond the long range fail.
                    if (value == null || value.isEmpty() || !isLong(value)) {
                        return false;
                    }
                    break;
                }
                case "crashinfo": {
                    // There is no null check here, so this key needs a non-null value because
                    // isWithinLimits reads its length.
                    if (!isWithinLimits(value, 9975)) {
                        return false;
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Validates one value by its column name with the same below-limit rule; unlisted columns
     * return true.
     */
    boolean validate(String column, String value) {
        switch (column) {
            case "report": {
                if (value == null || value.isEmpty() || !isWithinLimits(value, 975)) {
                    return false;
                }
                break;
            }
            case "mam": {
                // An empty value passes here; only null or 200 or more characters fail.
                if (value == null || !isWithinLimits(value, 200)) {
                    return false;
                }
                break;
            }
            case "guestmam": {
                // The whole value must match Android's email address pattern, not just contain an
                // address.
                if (value == null || !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                    return false;
                }
                break;
            }
            case "screenname": {
                if (value == null || value.isEmpty() || !isWithinLimits(value, 225)) {
                    return false;
                }
                break;
            }
            case "screenBody": {
                // Body columns allow empty values but each needs a non-null value, since only its
                // length is checked.
                if (!isWithinLimits(value, 99975)) {
                    return false;
                }
                break;
            }
            case "eventBody": {
                if (!isWithinLimits(value, 999975)) {
                    return false;
                }
                break;
            }
            case "feedinfo": {
                if (!isWithinLimits(value, 9975)) {
                    return false;
                }
                break;
            }
            case "sessionBody": {
                if (!isWithinLimits(value, 99975)) {
                    return false;
                }
                break;
            }
            case "crashinfo": {
                if (!isWithinLimits(value, 9975)) {
                    return false;
                }
                break;
            }
            case "apiBody": {
                // Unlike the other body columns, an empty API body fails.
                if (value.isEmpty() || !isWithinLimits(value, 999975)) {
                    return false;
                }
                break;
            }
            case "deviceBody": {
                if (!isWithinLimits(value, 9975)) {
                    return false;
                }
                break;
            }
        }
        return true;
    }

    boolean validateCustomProperties(JSONObject object) {
        return true;
    }

    boolean validateCustomProperties(HashMap<String, String> map) {
        return true;
    }

    boolean isValidImage(Bitmap bitmap) {
        return true;
    }

    /**
     * For limit 10, "GET" with 3 characters passes and a 10-character string fails.
     */
    private boolean isWithinLimits(String str, int limit) {
        return str.length() < limit;
    }

    /**
     * Long.valueOf throws NumberFormatException on non-digit or out-of-range text, which becomes
     * false.
     */
    private boolean isLong(String str) {
        try {
            Long.valueOf(str);
            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    boolean isValidImagePath(String value) {
        // The suffix match is case-sensitive, so "photo.JPG" is rejected; the value must be
        // non-null.
        return value.endsWith(".png")
                || value.endsWith(".jpg")
                || value.endsWith(".jpeg")
                || value.endsWith(".jpe")
                || value.endsWith(".bmp")
                || value.endsWith(".gif");
    }

    boolean isSuccessfulResponse(JSONObject responseBodyJson) {
        try {
            // Only a numeric status of exactly 2000 counts; a missing status throws JSONException
            // and falls through to false.
            return responseBodyJson.getInt("status") == 2000;
        } catch (JSONException ignore) {
        }
        return false;
    }

    boolean isTrackingAnonymous(UInfo uinfo) {
        // Missing user info counts as anonymous; otherwise the flag must equal the exact string
        // "true".
        return (uinfo == null || uinfo.getAnonymous().equals("true"));
    }

    boolean isSubsetMap(HashMap<String, String> largerMap, HashMap<String, String> smallerMap) {
        for (Map.Entry<String, String> e : smallerMap.entrySet()) {
            // A key absent from the larger map, or holding null in either map, fails; an empty
            // smaller map is always a subset.
            if (largerMap.get(e.getKey()) == null || !largerMap.get(e.getKey()).equals(e.getValue())) {
                return false;
            }
        }

        return true;
    }

    <K> boolean isSpam(ConcurrentHashMap<K,Long> spamMap, K key, long threshold) {
        return false;
    }

    boolean containsListEntry(List<String> toBeScanned, List<String> masterList) {
        // Returns true on the first master entry found in the scanned list; an empty master list
        // gives false.
        for (String screen : masterList) {
            if (toBeScanned.contains(screen)) {
                return true;
            }
        }
        return false;
    }

    boolean shouldRemoveRecord(String column) {
        // Any non-null column name means remove; only null keeps the record.
        return column != null;
    }
}

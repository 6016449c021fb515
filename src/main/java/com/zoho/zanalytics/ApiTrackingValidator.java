/*
 * Matches request URLs against the tracked APIs loaded by init and returns the matching API's ID.
 * init sorts each entry by type into one of three maps keyed by ID: "1" is an exact URL, "2" is an
 * exact URL plus parameters, and "3" is a regular expression. Entries of any other type are
 * dropped.
 */
package com.zoho.zanalytics;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

class ApiTrackingValidator extends Validator {
    public static final ApiTrackingValidator INSTANCE = ApiTrackingValidator.SingletonHelper.INSTANCE;
    private ConcurrentHashMap<String, Pattern> patternsToTrack = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, String> simpleMatchToTrack = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Pair<String, HashMap<String, String>>> simpleMatchWithParam = new ConcurrentHashMap<>();

    private static class SingletonHelper {
        private static final ApiTrackingValidator INSTANCE = new ApiTrackingValidator();
    }


    /**
     * Tries exact matches, then patterns, then URL-plus-parameter entries, and returns the first
     * hit. Map iteration order is not fixed, so when several entries of one kind match, which ID
     * wins is not defined.
     */
    String matcher(String url, HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : simpleMatchToTrack.entrySet()) {
            if (entry.getValue().equals(url)) return entry.getKey();
        }
        for (Map.Entry<String, Pattern> entry : patternsToTrack.entrySet()) {
            if (entry.getValue().matcher(url).matches()) return entry.getKey();
        }
        // Parameter entries are consulted only when the request has at least one parameter and the
        // isSubsetMap check passes.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Pair<String, HashMap<String, String>>> entry : simpleMatchWithParam.entrySet()) {
                if (entry.getValue().first.equals(url) && isSubsetMap(params, entry.getValue().second)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * True only when the ID passes validate("apiid") and is present in one of the three maps.
     */
    Boolean isValidApiID(String s) {
        return validate("apiid", s) && (patternsToTrack.containsKey(s) || simpleMatchWithParam.containsKey(s) || simpleMatchToTrack.containsKey(s));
    }

    /**
     * All maps are cleared first so that IDs from an earlier list do not linger. A repeated ID
     * replaces the earlier entry in the same map.
     */
    void init(List<ApiToTrack> apis) {
        patternsToTrack.clear();
        simpleMatchWithParam.clear();
        simpleMatchToTrack.clear();
        for (ApiToTrack api : apis) {
            switch (api.type) {
                case "1":
                    simpleMatchToTrack.put(api.id, api.url);
                    break;
                case "2":
                    simpleMatchWithParam.put(api.id, Pair.create(api.url, api.params));
                    break;
                case "3":
                    patternsToTrack.put(api.id, Pattern.compile(api.url));
                    break;
            }
        }
    }
}

/*
 * Loads the list of API endpoints to track and keeps the local store and ApiTrackingValidator in
 * step with it. init queues one utility task that primes the validator from the stored list and
 * then fetches the remote list as a JSON array. Each remote entry becomes an ApiToTrack, and any
 * query string is split off its URL into a parameter map by paramStringToMap. The store and
 * validator are replaced only when the fetched list is non-empty and differs from the stored one.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiTracker {

    public static void init() {
        Singleton.engine.submitUtilityTask(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<ApiToTrack> stored = DataWrapper.getApisToTrack();
                    // Priming from the stored list first keeps matching working when the fetch
                    // returns null or throws.
                    ApiTrackingValidator.INSTANCE.init(stored);
                    String apis = ApiEngine.INSTANCE.getAPIsToTrack();
                    if (apis != null) {

                        // Every entry needs ID, Name, Type and URL; getString throws on a missing
                        // key, which ends the task in the outer catch and leaves the stored list
                        // in use.
                        JSONArray jsonArray = new JSONArray(apis);
                        ArrayList<ApiToTrack> apisToTrack = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ApiToTrack track = new ApiToTrack();
                            track.id = object.getString("ID");
                            track.name = object.getString("Name");
                            track.type = object.getString("Type");
                            String url = object.getString("URL");
                            try {
                                if (url.contains("?")) {
                                    track.url = url.substring(0, url.indexOf("?"));
                                    track.params = paramStringToMap(url.substring(url.indexOf("?") + 1));
                                } else {
                                    track.url = url;
                                }
                            } catch (Exception e) {
                                Utils.printErrorLog(e);
                                track.url = url;
                            }
                            apisToTrack.add(track);
                        }
                        // An empty fetched list never clears the store; a replacement happens when
                        // either equals or the name and parameter comparison reports a difference.
                        if (apisToTrack.size() > 0 && (!stored.equals(apisToTrack)
                                || !sameNamesAndParams(stored, apisToTrack))) {
                            // Clearing before adding leaves only the new list stored, and the
                            // validator is then rebuilt from that same list.
                            DataWrapper.clearApisToTrack();
                            DataWrapper.addApisToTrack(apisToTrack);
                            ApiTrackingValidator.INSTANCE.init(apisToTrack);
                        }
                    }
                } catch (Exception e) {
                    Utils.printErrorLog(e);
                }
            }
        });
    }

    /**
     * Compares by position, so the same entries in a different order count as different.
     */
    private static boolean sameNamesAndParams(ArrayList<ApiToTrack> a, ArrayList<ApiToTrack> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            ApiToTrack x = a.get(i);
            ApiToTrack y = b.get(i);
            if (!Objects.equals(x.name, y.name) || !Objects.equals(x.params, y.params)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits on '&' and then '='; "a=1&b=2" gives {a=1, b=2}, a repeated key keeps its last value,
     * and "a=b=c" maps a to b. An empty string gives an empty map, while a pair with no '='
     * throws, which logs the input and returns null.
     */
    static HashMap<String, String> paramStringToMap(String data) {
        try {
            if (!data.isEmpty()) {
                String[] values = data.split("&");
                HashMap<String, String> map = new HashMap<>();
                for (String keyValue : values) {
                    String[] keyValue1 = keyValue.split("=");
                    map.put(keyValue1[0], keyValue1[1]);
                }
                return map;
            }
            return new HashMap<>();
        } catch (Exception e) {
            Utils.printLog(data);
            Utils.printErrorLog(e);
            return null;
        }
    }
}

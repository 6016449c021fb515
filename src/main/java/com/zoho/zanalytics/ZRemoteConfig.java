/*
 * Singleton that resolves remote configuration values for requested keys. startFetchProcess reads
 * the stored config text, can answer a request at once from it, queues the request and starts a
 * background fetch through Singleton.engine only if none is running. The fetch runner stores a
 * changed response, then getValueForConfigMap parses it into conditions and parameters and
 * resolves every queued request, posting onSuccess or onFailure as utility tasks. Every path that
 * finishes or fails ends in removeAllListeners, which empties the queue so the next request starts
 * a new fetch. The queue, stored text and parsed maps are read and written under the instance
 * monitor.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum ZRemoteConfig {
    INSTANCE;

    /**
     * Conditions keyed by condition ID as a string; each parameter's condition IDs are looked up
     * here.
     */
    LinkedHashMap<String, RemoteConfigCondition> configConditions = new LinkedHashMap<>();
    /**
     * Parameters keyed by lower-cased name, so key lookups ignore case.
     */
    LinkedHashMap<String, RemoteConfigParam> params = new LinkedHashMap<>();
    /**
     * Position in this list selects the switch case in evaluateValueForCriteria, e.g. index 0
     * checks app version and 3 checks country; any key not listed gets index -1 and is matched as
     * a custom criterion.
     */
    List<String> conditionCriterion = new ArrayList<>(Arrays.asList("appversion", "devicetype", "osversion", "countries"));
    /**
     * Requests waiting for the running fetch; isCached marks those already answered from stored
     * config.
     */
    LinkedList<Configuration> configurations = new LinkedList<>();
    /**
     * Values set by the app for custom criterion keys, matched against condition values.
     */
    LinkedHashMap<String, LinkedList<String>> customConditionCriterion = new LinkedHashMap<>();
    /**
     * Raw response text last loaded from preferences or fetched; parseConfigResponse works only
     * from this.
     */
    String localConfig = null;
    /**
     * True while a fetch is submitted and not yet finished, so concurrent requests share one
     * fetch.
     */
    private boolean processStarted = false;

    void fetchPossibleConfigChange() {
        Singleton.engine.submitUtilityTask(getConfigRunner());
    }

    void submitSuccessStatus(final Configuration configuration) {
        Singleton.engine.submitUtilityTask(new Runnable() {
            @Override
            public void run() {
                // onSuccess receives the request's own map, whose values getValueForConfig has
                // already filled in.
                configuration.configFetchStatus.onSuccess(configuration.configMap);
            }
        });
    }

    void submitFailureStatus(final ConfigFetchStatus configFetchStatus) {
        Singleton.engine.submitUtilityTask(new Runnable() {
            @Override
            public void run() {
                configFetchStatus.onFailure();
            }
        });
    }

    /**
     * Returns true only when the whole text parses; a null localConfig returns false without
     * reporting anything, while a JSONException fails every queued request. Both maps are replaced
     * before parsing, so a failure leaves them partly filled.
     */
    boolean parseConfigResponse() {
        if (localConfig != null) {
            Utils.printLog("Config response " + localConfig);
            configConditions = new LinkedHashMap<>();
            params = new LinkedHashMap<>();
            try {
                JSONObject responseObject = new JSONObject(localConfig);
                JSONObject resultObject = responseObject.getJSONObject("result");
                JSONObject configurationsObject =
                        new JSONObject(resultObject.getString("configurations"));
                JSONArray allConditions = configurationsObject.getJSONArray("allconditions");
                for (int index = 0; index < allConditions.length(); index++) {
                    JSONObject conditionObject = allConditions.getJSONObject(index);
                    RemoteConfigCondition configCondition = new RemoteConfigCondition();
                    configCondition.conditionID = conditionObject.getInt("conditionid")+"";
                    configCondition.conditionName = conditionObject.getString("conditionname");
                    configCondition.paramUsed = conditionObject.getString("appliesto");
                    JSONArray criterias = new JSONArray(conditionObject.getString("criterias"));
                    for (int index1 = 0; index1 < criterias.length(); index1++) {
                        JSONObject criteria = criterias.getJSONObject(index1);
                        List<String> currentValueAsList = new ArrayList<>();
                        // A criterion value may be a JSON array in string form or a single plain
                        // value: "[\"5.0\",\"6.0\"]" becomes [5.0, 6.0], while "5.0" fails to
                        // parse as an array and becomes [5.0].
                        try {
                            JSONArray valuesAsJsonArray = new JSONArray(criteria.getString("value"));
                            for (int index2 = 0; index2 < valuesAsJsonArray.length(); index2++) {
                                currentValueAsList.add(valuesAsJsonArray.getString(index2));
                            }
                        } catch (Exception e) {
                            currentValueAsList.add(criteria.getString("value"));
                        }
                        // A repeated key within one condition replaces the earlier list.
                        configCondition.criterias.put(criteria.getString("key"), currentValueAsList);
                    }
                    configConditions.put(configCondition.conditionID, configCondition);
                }
                JSONArray allParams = configurationsObject.getJSONArray("allparameters");
                for (int index = 0; index < allParams.length(); index++) {
                    JSONObject paramObject = allParams.getJSONObject(index);
                    // optInt yields 0 when status is absent, so only an explicit 3 drops the
                    // parameter.
                    if (paramObject.optInt("status") != 3) {
                        RemoteConfigParam configParam = new RemoteConfigParam();
                        configParam.paramID = paramObject.getInt("paramid")+"";
                        configParam.paramName = paramObject.getString("paramname");
                        configParam.defaultValue = paramObject.getString("defaultvalue");
                        JSONArray jsonArray = paramObject.getJSONArray("conditions");
                        for (int index2 = 0; index2 < jsonArray.length(); index2++) {
                            JSONObject valueObject = jsonArray.getJSONObject(index2);
                            // Insertion order follows the array and sets the priority used by
                            // evaluateValueForCriteria.
                            configParam.conditions.put(valueObject.getInt("conditionid")+"", valueObject.getString("value"));
                        }
                        // Two names that differ only in case keep the later parameter.
                        params.put(configParam.paramName.toLowerCase(), configParam);
                    }
                }
                return true;
            } catch (JSONException e) {
                sendErrorStatus();
                return false;
            }
        }
        return false;

    }

    /**
     * A single key becomes a map with an empty placeholder value; overloads without allowCache
     * permit a cached answer.
     */
    public void fetchValue(String key, ConfigFetchStatus fetchStatus) {
        LinkedHashMap<String, String> temp = new LinkedHashMap<>();
        temp.put(key, "");
        startFetchProcess(fetchStatus, true, temp);
    }

    public void fetchValue(String key, Boolean allowCache, ConfigFetchStatus fetchStatus) {
        LinkedHashMap<String, String> temp = new LinkedHashMap<>();
        temp.put(key, "");
        startFetchProcess(fetchStatus, allowCache, temp);
    }

    /**
     * The caller's map is copied, so filling in values never changes it.
     */
    public void fetchValue(LinkedHashMap<String, String> keyList, ConfigFetchStatus fetchStatus) {
        startFetchProcess(fetchStatus, true, new LinkedHashMap<>(keyList));

    }

    public void fetchValue(LinkedHashMap<String, String> keyList, Boolean allowCache, ConfigFetchStatus fetchStatus) {
        startFetchProcess(fetchStatus, allowCache, new LinkedHashMap<>(keyList));

    }

    public void setCustomConditionCriterion(String criterionName, LinkedList<String> values) {
        customConditionCriterion.put(criterionName, values);
    }

    public void setCustomConditionCriterion(String criterionName, String value) {
        customConditionCriterion.put(criterionName, new LinkedList<>(Collections.singletonList(value)));
    }

    /**
     * Parses once, resolves every queued request, then clears the queue whether or not parsing
     * succeeded; a JSONException during parsing has already reported failures through
     * sendErrorStatus.
     */
    synchronized void getValueForConfigMap() {
        if (parseConfigResponse()) {
            for (Configuration configuration : configurations) {
                getValueForConfig(configuration);
            }
        }
        removeAllListeners();
    }

    /**
     * Fills the request's map in place; put on an existing key is not a structural change, so
     * iterating the entry set stays valid. The first key with no parameter posts one onFailure and
     * suppresses success, though later known keys are still filled. Example: keys {a, b} with only
     * a defined leaves a resolved and posts a single failure.
     */
    void getValueForConfig(Configuration configuration) {
        boolean gotError = false;
        for (Map.Entry<String, String> param : configuration.configMap.entrySet()) {
            final RemoteConfigParam remoteConfigParam = params.get(param.getKey().toLowerCase());
            if (remoteConfigParam != null) {
                final String paramValue = evaluateValueForCriteria(remoteConfigParam);
                configuration.configMap.put(param.getKey(), paramValue);
            } else {
                if (!gotError) {
                    gotError = true;
                    submitFailureStatus(configuration.configFetchStatus);
                }
            }
        }
        if (!gotError) {
            submitSuccessStatus(configuration);
        }

    }

    /**
     * Walks the parameter's conditions in stored order and returns the value of the first whose
     * criteria all hold, else the default value. Every criterion is evaluated even after one
     * fails, and a condition with no criteria matches at once.
     */
    String evaluateValueForCriteria(final RemoteConfigParam remoteConfigParam) {
        for (Map.Entry<String, String> criteriaAndValue : remoteConfigParam.conditions.entrySet()) {
            final String paramValue = criteriaAndValue.getValue();
            final RemoteConfigCondition remoteConfigCondition = configConditions.get(criteriaAndValue.getKey());
            boolean areAllCriteriaValid = true;
            for (Map.Entry<String, List<String>> criteria : remoteConfigCondition.criterias.entrySet()) {
                final String criterion = criteria.getKey();
                final int index = conditionCriterion.indexOf(criterion);
                boolean isCriterionSatisfied = false;
                switch (index) {
                    case 0:
/*Versions*/
                        isCriterionSatisfied = criteria.getValue().contains(Utils.getAppVersionName());
                        break;
                    // Only the first listed value counts: "Phone" means phone and anything else
                    // means tablet. Example: ["Phone"] on a tablet compares "phone" with "tab" and
                    // fails.
                    case 1:
/*DeviceTypes*/
                        isCriterionSatisfied =
                                (criteria.getValue().get(0).equals("Phone") ? "phone" : "tab").equalsIgnoreCase(Utils.isTablet() ? "tab" : "phone");
                        break;
                    case 2:
/*OS versions*/
                        isCriterionSatisfied = criteria.getValue().contains(Utils.getAndroidVersion());
                        break;
                    // A failing country lookup leaves the criterion unsatisfied instead of
                    // aborting the evaluation.
                    case 3:
/*Country*/
                        try {
                            isCriterionSatisfied = criteria.getValue().contains(Utils.getCountryName());
                        } catch (Exception ignored) {
                        }
                        break;
                    default:
                        // A criterion the app never set through setCustomConditionCriterion stays
                        // unsatisfied.
                        final LinkedList<String> customCriterionValues = customConditionCriterion.get(criterion);
                        if (customCriterionValues != null) {
                            isCriterionSatisfied = Validator.INSTANCE.containsListEntry(criteria.getValue(), customCriterionValues);
                        }
                        break;
                }
                if (!isCriterionSatisfied) {
/*Any criteria didn't met for the given param*/
                    areAllCriteriaValid = false;
                }
            }
            if (areAllCriteriaValid) {
                return paramValue;
            }
        }
        return remoteConfigParam.defaultValue;
    }

    /**
     * Any exception, including malformed text rejected by the JSONObject constructor, reports
     * failure to every queued request.
     */
    Runnable getConfigRunner() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    String responseAsString =
                            ApiEngine.INSTANCE.getFullConfig();
                    JSONObject response = new JSONObject(responseAsString);
                    // Holding the instance lock stops startFetchProcess from replacing localConfig
                    // or adding requests while the response is applied; getValueForConfigMap
                    // re-enters the same monitor.
                    synchronized (ZRemoteConfig.this) {
                        if (responseAsString != null && !responseAsString.isEmpty() && Validator.INSTANCE.isSuccessfulResponse(response)) {
                            // An unchanged response means requests answered from the cache already
                            // hold correct values, so they are dropped to avoid a second callback;
                            // with a changed response they stay and are answered again with the
                            // new values.
                            if (responseAsString.equals(localConfig)) {
                                for (Iterator<Configuration> iterator = configurations.iterator();
                                     iterator.hasNext(); ) {
                                    Configuration configuration = iterator.next();
                                    if (configuration.isCached) {
                                        iterator.remove();
                                    }
                                }
                            } else {
                                // Persisted under the same names startFetchProcess reads, so the
                                // next request can answer from it.
                                PrefWrapper.setStringPreferences(Singleton.engine.getContext(),
                                        "remote_config_data", responseAsString,
                                        "JProxyHandsetId");
                                localConfig = responseAsString;
                            }
                            getValueForConfigMap();
                        } else {
                            sendErrorStatus();
                        }
                    }
                } catch (Exception e) {
                    sendErrorStatus();
                }

            }
        };
    }

    /**
     * Posts onFailure to every queued request, then clears the queue and resets processStarted.
     */
    synchronized void sendErrorStatus() {
        for (Configuration configuration : configurations) {
            submitFailureStatus(configuration.configFetchStatus);
        }
        removeAllListeners();

    }

    /**
     * The stored text is reloaded on each call. With allowCache true and a successful parse the
     * request is answered now and keeps isCached true; otherwise isCached becomes false so the
     * pass after the fetch answers it. allowCache must not be null, since it is unboxed in the
     * condition.
     */
    synchronized void startFetchProcess(ConfigFetchStatus fetchStatus, Boolean allowCache, LinkedHashMap<String, String> keyList) {
        Configuration configuration = new Configuration(fetchStatus, keyList, allowCache);
        localConfig = PrefWrapper.getStringPreferences(Singleton.engine.getContext(),
                "remote_config_data", "JProxyHandsetId");
        if (allowCache && parseConfigResponse()) {
            getValueForConfig(configuration);
        } else {
            configuration.isCached = false;
        }
        // Cached requests are queued too, so a changed response can update them after the fetch.
        configurations.add(configuration);

        // Only one fetch runs at a time; later requests join the queue and are answered by the
        // pass of the fetch already running.
        if (!processStarted) {
            processStarted = true;
            fetchPossibleConfigChange();
        }
    }

    /**
     * One pending request: its callback, the requested keys mapped to resolved values, and whether
     * it was answered from stored config.
     */
    static class Configuration {
        ConfigFetchStatus configFetchStatus;
        LinkedHashMap<String, String> configMap;
        Boolean isCached;

        Configuration(ConfigFetchStatus fetchStatus, LinkedHashMap<String, String> configMap, Boolean isCached) {
            this.configFetchStatus = fetchStatus;
            this.configMap = configMap;
            this.isCached = isCached;
        }
    }

    /**
     * Both callbacks are delivered through tasks submitted to Singleton.engine.
     */
    public interface ConfigFetchStatus {
        void onSuccess(LinkedHashMap<String, String> responseMap);

        void onFailure();
    }

    /**
     * Being public, calling it directly drops pending requests without any callback and lets the
     * next request start a fresh fetch.
     */
    public synchronized void removeAllListeners() {
        processStarted = false;
        configurations = new LinkedList<>();
    }

}

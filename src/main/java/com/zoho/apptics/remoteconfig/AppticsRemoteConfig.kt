/*
 * Resolves remote-config parameter values by getting config JSON through rcModule, parsing it into
 * a pair of maps (parameters keyed by lowercased name, conditions keyed by id), and checking each
 * parameter's conditions against device attributes and caller-set custom condition values.
 * getConfigs picks the source: the session cache, a hot fetch, or a cold fetch, with a fallback to
 * the last hot-fetched JSON saved in SharedPreferences under "rc_data". The callback forms of
 * fetchValue(s) do this work in a new coroutine and hand the result to another dispatcher, while
 * the other forms block the calling thread with runBlocking. Custom condition values are read
 * while values are resolved, so set them before fetching.
 */
package com.zoho.apptics.remoteconfig

import android.content.SharedPreferences
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object AppticsRemoteConfig {

    /**
     * Mutable so code in this module can replace both the source of config JSON and the
     * sessionCache that getConfigs reads and writes.
     */
    internal var rcModule: RemoteConfigModule = RemoteConfigModuleImpl

    /**
     * Used only by the callback form of fetchValue; the callback form of fetchValues uses
     * Dispatchers.IO and Dispatchers.Main directly.
     */
    internal var workerDispatcher: CoroutineDispatcher = Dispatchers.IO

    internal var callbackDispatcher: CoroutineDispatcher = Dispatchers.Main
    /**
     * Created on first access, which happens only inside getConfigs.
     */
    private val sharedPreferencesLazy = lazy { AppticsRemoteConfigSharedPreferencesClosure2() }
    /**
     * A concurrent map, because the setters may run on any thread while getValueFor reads it on a
     * worker thread.
     */
    private val customConditionCriterion = ConcurrentHashMap<String, List<String>>()
    private val sharedPreferences: SharedPreferences by sharedPreferencesLazy

    /**
     * Replaces any list set earlier for the same key.
     */
    fun setCustomConditionValue(conditionKey: String, values: List<String>) {
        customConditionCriterion[conditionKey] = values
    }

    fun setCustomConditionValue(conditionKey: String, value: String) {
        customConditionCriterion[conditionKey] = listOf(value)
    }

    /**
     * Fills the caller's own map in place and returns it through onComplete. If no config can be
     * got, the map is returned unchanged, so its values act as caller defaults.
     */
    @JvmStatic
    @JvmOverloads
    fun fetchValues(
        paramValueMap: HashMap<String, String?>,
        onComplete: (HashMap<String, String?>) -> Unit,
        coldFetch: Boolean = false,
        fallbackWithOfflineValue: Boolean = false
    ) {

        CoroutineScope(Dispatchers.IO).launch {
            val config = getConfigs(coldFetch, fallbackWithOfflineValue)
            if (config == null) {
                DebugLogger.debug("Configuration data is unavailable.")
                withContext(Dispatchers.Main) {
                    onComplete(paramValueMap)
                }
                return@launch
            }
            DebugLogger.debug("Config JSON: $config")
            // Only values of existing keys are replaced, which is not a structural change, so
            // iterating and writing the same HashMap is allowed. A key absent from the config
            // becomes null, e.g. {"theme": "light"} turns into {"theme": null}.
            paramValueMap.forEach {
                paramValueMap[it.key] = getValueFor(config, it.key)
            }
            withContext(Dispatchers.Main) {
                onComplete(paramValueMap)
            }
        }

    }

    /**
     * Blocks the calling thread until any network fetch ends, then returns the same map it was
     * given.
     */
    @JvmStatic
    @JvmOverloads
    fun fetchValues(
        paramValueMap: HashMap<String, String?>,
        coldFetch: Boolean = false,
        fallbackWithOfflineValue: Boolean = false
    ) = runBlocking {
        val config = getConfigs(coldFetch, fallbackWithOfflineValue) ?: return@runBlocking paramValueMap
        DebugLogger.debug("Config JSON: $config")
        paramValueMap.forEach {
            paramValueMap[it.key] = getValueFor(config, it.key)
        }
        paramValueMap
    }


    /**
     * Unlike the other three fetch methods, this one falls back to stored values by default.
     */
    @JvmStatic
    @JvmOverloads
    fun fetchValue(
        paramName: String,
        onComplete: (String?) -> Unit,
        coldFetch: Boolean = false,
        fallbackWithOfflineValue: Boolean = true
    ) {

        CoroutineScope(workerDispatcher).launch {
            val config = getConfigs(coldFetch, fallbackWithOfflineValue)
            DebugLogger.debug("Config JSON: $config")
            if (config == null) {
                DebugLogger.debug("Configuration data is unavailable.")
                withContext(callbackDispatcher) {
                    onComplete(null)
                }
                return@launch
            }
            val value = getValueFor(config, paramName)
            withContext(callbackDispatcher) {
                onComplete(value)
            }
        }

    }

    @JvmOverloads
    fun fetchValue(paramName: String, coldFetch: Boolean = false, fallbackWithOfflineValue: Boolean = false) = runBlocking {
        val config = getConfigs(coldFetch, fallbackWithOfflineValue) ?: return@runBlocking null
        getValueFor(config, paramName)
    }

    /**
     * Without coldFetch the order is session cache, then hot fetch, then stored JSON. With
     * coldFetch it is cold fetch, then session cache, then stored JSON. Successful fetches are
     * stored in sessionCache; results built from stored JSON are not.
     */
    internal suspend fun getConfigs(
        shouldColdFetch: Boolean,
        fetchFromCacheOnFailure: Boolean
    ): Pair<HashMap<String, RemoteConfigParam>, HashMap<String, RemoteConfigCondition>>? {

        if (!shouldColdFetch) {

            if (rcModule.sessionCache != null) {
                DebugLogger.debug("Fetch from RCModule  session cache.")
                return rcModule.sessionCache
            }

            val hotJson = rcModule.hotFetchConfigs()
            DebugLogger.debug("Fetch from hot fetch config. Config JSON: $hotJson")
            hotJson?.let {
                // The raw JSON is saved before parsing, so it is kept even if buildConfigs then
                // returns null.
                sharedPreferences.edit().putString("rc_data", it.toString()).apply()
                val configs = buildConfigs(hotJson)
                configs?.let {
                    rcModule.sessionCache = it
                    DebugLogger.debug("Built configuration JSON and stored into RCModule session cache. Config JSON: $configs")
                    return configs
                }
            }

            // Runs only when the hot fetch returned nothing; if it returned JSON that failed to
            // parse, this is skipped and null is returned.
            if (hotJson == null && fetchFromCacheOnFailure) {
                DebugLogger.debug("Fetch from cache if the cold fetch failed.")
                val hotFetchCache = sharedPreferences.getString("rc_data", null)
                hotFetchCache?.let {
                    val hotJsonFromCache = JSONObject(hotFetchCache)
                    val configs = buildConfigs(hotJsonFromCache)
                    return configs
                }
            }

        } else {
            val coldJson = rcModule.coldFetchConfigs()
            if (coldJson != null) {
                val configs = buildConfigs(coldJson)
                configs?.let {
                    rcModule.sessionCache = it
                    DebugLogger.debug("Built configuration JSON and stored into RCModule session cache. Config JSON: $configs")
                    return configs
                }
                return buildConfigs(coldJson)
            }
            if (fetchFromCacheOnFailure) {
                if (rcModule.sessionCache != null) {
                    DebugLogger.debug("Fetch from cache if the cold fetch failed.")
                    return rcModule.sessionCache
                }
                val hotFetchCache = sharedPreferences.getString("rc_data", null)
                hotFetchCache?.let {
                    DebugLogger.debug("Fetch from sharedPreference if the cold fetch failed.")
                    val hotJsonFromCache = JSONObject(hotFetchCache)
                    return buildConfigs(hotJsonFromCache)
                }

            }
        }
        return null
    }

    /**
     * The first criterion that matches, in any applicable condition, decides the value, so a
     * single matching criterion is enough. With no match, the parameter's default is returned, and
     * null only when the parameter is unknown.
     */
    internal fun getValueFor(
        config: Pair<HashMap<String, RemoteConfigParam>, HashMap<String, RemoteConfigCondition>>,
        paramName: String
    ): String? {

        // Parameter keys are stored lowercased by buildConfigs, so lookup is case-insensitive.
        val valueOfParameter = config.first[paramName.lowercase()] ?: return null

        for ((conditionId, value) in valueOfParameter.conditionsAndValues) {
            // A condition id with no matching condition entry is ignored.
            val condition = config.second[conditionId] ?: continue

            condition.criterion?.let { criteria ->
                for ((key, values) in criteria) {
                    try {
                        // For devicetype only the first value is compared, ignoring case. An empty
                        // list throws, which is logged below, and the next criterion is tried.
                        val isMatched = when (key) {
                            "appversion" -> values.contains(AppticsModule.appVersionName)

                            "osversion" -> values.contains(AppticsModule.currentOsVersion)

                            "devicetype" -> values[0].equals(AppticsModule.deviceType.value, true)

                            "countries" -> values.contains(AppticsModule.countryName)

                            else -> {
                                // A key with no caller-set value is skipped with continue.
                                // Example: criterion ["gold", "silver"] and caller values
                                // ["silver"] match.
                                customConditionCriterion[key]?.let {
                                    isSubset(values, it)
                                } ?: continue
                            }
                        }

                        if (isMatched) {
                            DebugLogger.debug("Criteria Matched.")
                            return value
                        }
                    } catch (e: Exception) {
                        DebugLogger.error("AppticsRemoteConfig: \n " + e.stackTraceToString())
                    }
                }
            }
        }
        DebugLogger.debug("Returns default value.")
        return valueOfParameter.defaultValue
    }

    /**
     * Any missing field or wrong type anywhere makes the whole build fail, log, and return null,
     * so one bad entry discards the entire config.
     */
    private fun buildConfigs(jsonObject: JSONObject):
            Pair<HashMap<String, RemoteConfigParam>, HashMap<String, RemoteConfigCondition>>? {

        return runCatching {
            val params = HashMap<String, RemoteConfigParam>()
            val conditions = HashMap<String, RemoteConfigCondition>()
            val configPair = Pair(params, conditions)

            val allConditionJsonArray = jsonObject.getJSONArray("all_condition")
            for (a in 0 until allConditionJsonArray.length()) {
                val curObject = allConditionJsonArray.getJSONObject(a)
                val conditionObj =
                    RemoteConfigCondition(
                        curObject.getInt("conditionid").toString(),
                        curObject.getString("conditionname")
                    )
                conditionObj.paramUsed =
                    curObject.getString("appliesto")
                
                // The criterias field holds JSON text inside a string, so it is parsed separately.
                val conditionJsonArray = curObject.getString("criterias")
                val conditionArray = JSONArray(conditionJsonArray)
                for (cri in 0 until conditionArray.length()) {
                    val criteriaObj = conditionArray.getJSONObject(cri)
                    val criteriaValue = mutableListOf<String>()
                    // The value is either a JSON array of strings or a plain string; fall back to the raw value if it can't be read fully as an array.
                    val exception =
                        runCatching {
                            val array = JSONArray(criteriaObj.getString("value"))
                            var i = 0
                            for (a in 0 until array.length()) {
                                try {
                                    criteriaValue.add(array.getString(a))
                                } catch (e: Exception) {
                                    break
                                }
                                i++
                            }
                            // True only when no element broke the loop, that is, when every
                            // element was read as a string.
                            i >= array.length()
                        }.getOrDefault(false)

                    // Elements read before a break stay in the list, and the raw string is added
                    // after them. Example: "[\"1.0\",\"2.0\"]" gives ["1.0", "2.0"], while "1.0"
                    // is not an array and gives ["1.0"].
                    if (!exception) {
                        criteriaValue.add(criteriaObj.getString("value"))
                    }
                    conditionObj.criterion?.put(
                        criteriaObj.getString("key"),
                        criteriaValue
                    )
                }
                // The id is the string form of an int, matching how parameters store condition
                // ids, so 12 becomes "12" in both places.
                configPair.second[conditionObj.conditionID] = conditionObj
            }
            val allParamjsonArray = jsonObject.getJSONArray("all_parameter")
            for (a in 0 until allParamjsonArray.length()) {
                val curObject = allParamjsonArray.getJSONObject(a)
                // optInt gives 0 when status is missing, so such entries are kept; only status 3
                // is skipped.
                if (curObject.optInt("status") == 3) {
                    continue
                }
                val paramObj = RemoteConfigParam(
                    curObject.getInt("paramid").toString(),
                    curObject.getString("paramname"),
                    curObject.getString("defaultvalue")
                )

                val conditionJsonArray =
                    curObject.getJSONArray("conditions")
                for (cjArr in 0 until conditionJsonArray.length()) {
                    val conditionJsObj = conditionJsonArray.getJSONObject(cjArr)

                    if (conditionJsObj.optInt("status") == 3) {
                        continue
                    }

                    paramObj.conditionsAndValues["" + conditionJsObj.getInt("conditionid")] =
                        conditionJsObj.getString("value")
                }
                // If two names differ only in case, the later one replaces the earlier.
                configPair.first[paramObj.paramName.lowercase()] = paramObj
            }
            configPair
        }.onFailure {
            DebugLogger.error("AppticsRemoteConfig: \n" + it.stackTraceToString())
        }.getOrNull()
    }

    /**
     * Returns true if any element of subList is in mainList, not only when all of them are. An
     * empty subList returns false.
     */
    private fun isSubset(mainList: List<String>, subList: List<String>): Boolean {
        for (element in subList) {
            if (mainList.contains(element)) {
                return true
            }
        }
        return false
    }

}

/*
 * Checks a config map entry by entry and throws EngineFailure with a key-specific message at the
 * first invalid value met in the map's unspecified order. The mode must be exactly 0, 1 or 2; the
 * API token, app name and version name must be present and wholly match the character pattern;
 * other string values pass when empty or matching, and non-string values such as the Boolean flags
 * go unchecked.
 */
package com.zoho.zanalytics.corePackage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

enum Inspector {

    INSTANCE;
    /**
     * matches() must cover the whole value and the class repeats one or more times, so an empty
     * string fails; the class also admits whitespace and any character outside Basic Latin.
     */
    final Pattern safeStringValidator = Pattern.compile("[A-z0-9_~`#%&amp;^*(){}\\[\\]+|=\\-.$@?,:'/!\\P{InBasicLatin}\\s]+");
    final Pattern modeValidator = Pattern.compile("[012]");

    void validate(ConcurrentHashMap<String, Object> map) throws EngineFailure {

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            switch (key) {

                case NutsAndBolts.Config.MODE:
                    if (value == null || !modeValidator.matcher((CharSequence) value).matches())
                        throw new EngineFailure(NutsAndBolts.EngineFailure.FAILED_APP_MODE);
                    break;

                case NutsAndBolts.Config.API_TOKEN:
                    if (value == null || !safeStringValidator.matcher((CharSequence) value).matches())
                        throw new EngineFailure(NutsAndBolts.EngineFailure.FAILED_API_TOKEN);
                    break;

                case NutsAndBolts.Config.APP_NAME:
                    if (value == null || !safeStringValidator.matcher((CharSequence) value).matches())
                        throw new EngineFailure(NutsAndBolts.EngineFailure.FAILED_APP_NAME);
                    break;

                case NutsAndBolts.Config.VERSION_NAME:
                    if (value == null || !safeStringValidator.matcher((CharSequence) value).matches())
                        throw new EngineFailure(NutsAndBolts.EngineFailure.FAILED_VERSION_NAME);
                    break;

                default:
                    if (value instanceof String) {
                        if (!value.toString().isEmpty() && !safeStringValidator.matcher((CharSequence) value).matches()) {
                            throw new EngineFailure(NutsAndBolts.EngineFailure.FAILED_META_DATA + key);
                        }
                    }
            }
        }
    }
}

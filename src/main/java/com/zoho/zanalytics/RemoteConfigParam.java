package com.zoho.zanalytics;

import java.util.LinkedHashMap;

/**
 * A plain data holder; conditions keeps its string pairs in insertion order.
 */
class RemoteConfigParam {
    String paramName;
    String paramID;
    LinkedHashMap<String, String> conditions = new LinkedHashMap<>();
    String defaultValue;
}

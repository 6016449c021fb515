/*
 * A plain data holder for a condition; criterias keeps its keys in insertion order.
 */
package com.zoho.zanalytics;

import java.util.LinkedHashMap;
import java.util.List;

class RemoteConfigCondition {
    String conditionID;
    String conditionName;
    LinkedHashMap<String, List<String>> criterias = new LinkedHashMap<>();
    String paramUsed;
}

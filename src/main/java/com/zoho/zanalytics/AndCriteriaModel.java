/*
 * Holds one set of rule criteria: session, screen and event thresholds keyed by name or long id,
 * plus anchor screens and events and two flags. The constructor creates every collection empty, so
 * none start null.
 */
package com.zoho.zanalytics;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.HashMap;

class AndCriteriaModel {
    boolean isScoreBased = false;
    int totalScore = -1;
    HashMap<String, Integer> sessionsCriteria;
    HashMap<String, Integer> screensCriteria;
    LongSparseArray<Integer> eventsCriteria;

    boolean isAnchorAvailable = false;
    ArrayList<String> anchorScreens;
    ArrayList<Long> anchorEvents;

    AndCriteriaModel() {
        sessionsCriteria = new HashMap<>();
        screensCriteria = new HashMap<>();
        eventsCriteria = new LongSparseArray<>();

        anchorScreens = new ArrayList<>();
        anchorEvents = new ArrayList<>();
    }
}

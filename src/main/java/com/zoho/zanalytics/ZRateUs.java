package com.zoho.zanalytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * ZRateUs class provides features to organize and trigger user feedback popups.
 *
 * RateUs is a popup which will be triggered based on some criterias(screen and events)
 *   which is configured by the developer and while those specified criteria(screen and events) is being tracked locally using ZAnalytics,
 *      whenever the criteria satisfies, the RateUs popup will be triggered accordingly.
 *
 *
 * Let us call developer defined criteria as criteria(config-criteria).
 *
 * Let criteria, which is being tracked by ZAnalytics as criteria(tracked-criteria).
 *
 * ---> What does criteria satisfies means?
 *
 *      'criteria(tracked-criteria)' satisfies 'criteria(config-criteria)' when
 *              every screen track and events track that satisfies the count (number of times the screen/event has to be tracked) specified in the criteria(config-criteria).
 *
 *              All screen tracks should satisfy the count of every screen in screens from criteria(config-criteria).
 *                  For example, if there are two screens 'a','b' and
 *                  to fullfill,
 *                      -> 'a' must be tracked with min count of 2,
 *                      -> 'b' must be tracked with min count of 3,
 *                  then following is the criteria usage,
 *                      criterion.screensCriteria.put("a", 2 );
 *                      criterion.screensCriteria.put("b", 3 );
 *
 *              All event track should satisfy the count of every event in events from criteria(config-criteria).
 *                  For example, if there are two events 'a','b' and
 *                  to fullfill,
 *                      -> 'a' must be tracked with min count of 2,
 *                      -> 'b' must be tracked with min count of 3,
 *                  then following is the criteria usage,
 *                      criterion.eventsCriteria.put(a, 2 );
 *                      criterion.eventsCriteria.put(b, 3 );
 *
 *              All session duration that are tracked by app sessions should satisfy min and max duration specified in criteria(config-criteria).
 *                  For example, to fullfill,
 *                     'one app session with duration between 3 and 10 seconds' and
 *                     'one app session with duration between 11 and 30 seconds'
 *                  following is the criteria usage,
 *                     sessionsCriteria.put("3-10 Sec",1);
 *                     sessionsCriteria.put("11-30 Sec",1);
 *              ZRateUs tracks necessary sessions only,
 *                  For example,
 *                      session of duration 2 seconds -> ignored
 *                      session of duration 7 seconds -> stored
 *
 *
 *    Note: An AND criteria will be satisfied only on all screen criteria are satisfied, all event criteria are satisfied and all session criteria are satisfied.
 *
 * Score based criteria satisfies when
 *              'screen track count * its corresponding score from criteria' + 'event track count * its corresponding score from criteria',
 *              'sum of above results' >= totalscore specified in criteria
 *
 *              For example, if screens track (screens specified in criteria) and events triggered as follows,
 *                  Screen 'a' -> tracked with 12 times (with score of 1)
 *                  Screen 'b' -> tracked with 3 times  (with score of 2)
 *                  Event  'c' -> triggered 5 times (with score of 1)
 *              the score is 23, so if the totalscore of the criterion is 23 or less,
 *                  the criteria(tracked-criteria) is satisfied.
 *
 * */
public class ZRateUs {

    /*
     * Current session tracker Map, which stores the App session Duration.
     *
     *
     * Eg: if the currentSessionDuration Map looks like this,
     *
     *       {
     *          "3-10 Sec" : 2,
     *          "180+ Sec" : 3
     *       }
     *For example: For an app session, if the duration is 4 seconds,
     *
     *      {
     *          "3-10 Sec" : 2 + 1,
     *          "180+ Sec" : 3
     *       }
     * */
    private static HashMap<String, Integer> currentSessionsCriteria = new HashMap<>();

    /*
     * Current event tracker Map, which stores the event hit count.
     *
     *
     * Eg: if the currentEventsCriteria Map looks like this,
     *       {
     *          111 : 2,
     *          222 : 3
     *       }
     *For example: If 111 event is triggered,
     *
     *      {
     *          111 : 2 + 1,
     *          222  : 3
     *       }
     * */
    private static HashMap<Long, Integer> currentEventsCriteria = new HashMap<>();

    /*
     * Current screen tracker Map, which stores the screen hit count.
     *
     *
     * Eg: if the currentScreensCriteria Map looks like this,
     *       {
     *          "a" : 2,
     *          "b" : 3
     *       }
     *For example: If screen "a" is tracked,
     *
     *      {
     *          "a" : 2 + 1,
     *          "b" : 3
     *       }
     * */
    private static HashMap<String, Integer> currentScreensCriteria = new HashMap<>();

    /**
     * hold locking object for rate us criteria filtering
     */
    private static final Object RATE_US_LOCK = new Object();


    static boolean autoPromptOnFulfillingCriteria = true;

    /**
     * Whether the rate us criteria have been initialized
     */
    static boolean isInitialized;

    /**
     * Used to hold the listener which is invoked once the goal criteria is achieved
     */
    private static RateUsGoalCallBack callback = null;

    /**
     * Used to hold the listener through which custom ui can be read from the caller
     */
    private static RateUsCustomUICallBack customUICallBack = null;

    /**
     * holds ReviewManager Object from google Play Core API
     */
    private static ReviewManager playCoreReviewManager;

    /**
     * Criterion from Server.
     */
    private static LongSparseArray<AndCriteriaModel> criterion = new LongSparseArray<>();

    /**
     * Minimum days before showing the dynamic popup again
     */
    private static int daysBeforeShowingPopupAgain = 10;

    /**
     * Maximum number of times the dynamic popup is shown
     */
    private static int maxTrigger = 3;

    /**
     * Theme resource for the popup dialog
     */
    private static int themeResource;

    private static long satisfiedCriteriaId = 0;

    public static void init() {
        init(null, null);
    }

    public static void init(@NonNull RateUsGoalCallBack callBack) {
        init(callBack, null);
    }

    public static void init(@NonNull RateUsCustomUICallBack customUICallBack) {
        init(null, customUICallBack);
    }

    public static void initWithPlayCoreAPI() {
        disableAutoPromptOnFulfillingCriteria();
        init();
        playCoreReviewManager = ReviewManagerFactory.create(Singleton.engine.getContext());
    }

    public static void init(@Nullable RateUsGoalCallBack rateUsGoalCallBack,@Nullable RateUsCustomUICallBack rateUsCustomUICallBack){
        /*
         * Goal call back
         * */
        callback = rateUsGoalCallBack;

        /*
         * Custom UI Call back
         * */
        customUICallBack = rateUsCustomUICallBack;

        // The cached server response is parsed right away so criteria work offline. The network
        // refresh below replaces it only when the fetched text differs.
        final String criteriaResponse= PrefWrapper.getStringPreferences(Singleton.engine.getContext(),"rateus_criteria_response","JProxyHandsetId");

        parseCurrentProgress();
        parseActualCriteria(criteriaResponse);
        isInitialized = true;

        Singleton.engine.submitUtilityTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = ApiEngine.INSTANCE.getCriteriaForRateUs();
                    if (response == null || response.isEmpty() || response.contains("failure")) {
                        return;
                    }
                    final JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getInt("status") != 2000) {
                        return;
                    }
                    // A null cache means nothing was ever stored, and in that case the fresh
                    // response is saved and parsed. An identical response leaves both progress and
                    // popup state untouched.
                    if (criteriaResponse != null && criteriaResponse.equalsIgnoreCase(response)) {
                        return;
                    }
                    synchronized (RATE_US_LOCK) {
                    /*
                     * CLEAR CURRENT PROGRESS FROM MEMORY AND THEN FROM FILE
                     * */
                    ZRateUs.clearCurrentProgress();

                    /*
                     * CLEAR ACTUAL CRITERION FROM MEMORY
                     * */
                    ZRateUs.clearActualTargetFromMemory();

                    String stringToWrite = response;

                    // A "Criteria Not Found" reply is stored as an empty string. Parsing that
                    // string later throws, which is caught and logged, and no criteria are loaded.
                    if (response.contains("Criteria Not Found")) {
                        stringToWrite = "";
                    }

                    PrefWrapper.setStringPreferences(Singleton.engine.getContext(),"rateus_criteria_response",stringToWrite,"JProxyHandsetId");

                    /*
                     * When ever the json changes, the saved popup state should get resetted.
                     * */
                    PrefWrapper.setBooleanPreferences(Singleton.engine.getContext(),"is_dynamic_popup_cancelled",false,"JProxyHandsetId");
                    PrefWrapper.setStringPreferences(Singleton.engine.getContext(),"dynamic_popup_last_shown_date","","JProxyHandsetId");

                    parseActualCriteria(stringToWrite);
                    isInitialized = true;
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
        });
    }

    /**
     * Fills the given model from one criterion object. Screen names are lowercased so they match
     * the lowercased names used in tracking. A missing "anchorpoint" object throws, and
     * parseActualCriteria catches and logs it, which stops parsing of that criterion and of every
     * criterion after it.
     */
    private static AndCriteriaModel parseCriterion(AndCriteriaModel criterion, JSONObject criteriaObject) throws JSONException {
        //----------------------------ANCHOR POINT PARSING-------------------------
        final JSONObject anchorpoint = criteriaObject.getJSONObject("anchorpoint");

        if (anchorpoint.length() > 0) {
            criterion.isAnchorAvailable = true;
            JSONObject eventConfiguration = anchorpoint.optJSONObject("eventconf");
            if (eventConfiguration != null) {
                JSONArray events = eventConfiguration.getJSONArray("events");
                for (int j = 0; j < events.length(); j++) {
                    JSONObject event = events.getJSONObject(j);
                    long eventId = event.getLong("id");
                    criterion.anchorEvents.add(eventId);
                }
            }
            JSONObject screenConfiguration = anchorpoint.optJSONObject("screenconf");
            if (screenConfiguration != null) {
                JSONArray screens = screenConfiguration.getJSONArray("screens");
                for (int j = 0; j < screens.length(); j++) {
                    JSONObject screenobject = screens.getJSONObject(j);
                    String screenName = screenobject.getString("name");
                    criterion.anchorScreens.add(screenName.toLowerCase());
                }
            }
        } else {
            criterion.isAnchorAvailable = false;
        }

        //----------------------------SCREEN CRITERIA PARSING-------------------------

        JSONArray screenconf = criteriaObject.optJSONArray("screenconf");
        if (screenconf != null && screenconf.length() > 0) {
            for (int j = 0; j < screenconf.length(); j++) {
                JSONObject screenObject = screenconf.getJSONObject(j);
                int weightage = screenObject.getInt("weightage");
                JSONArray screens = screenObject.getJSONArray("screens");
                for (int k = 0; k < screens.length(); k++) {
                    JSONObject screenInfo = screens.getJSONObject(k);
                    String screenName = screenInfo.getString("name").toLowerCase();
                    // Every screen in a group gets that group's weightage. A screen listed twice
                    // keeps the last value written.
                    criterion.screensCriteria.put(screenName, weightage);
                }
            }
        }

        //----------------------------EVENT CRITERIA PARSING-------------------------

        JSONArray eventconf = criteriaObject.optJSONArray("eventconf");
        if (eventconf != null && eventconf.length() > 0) {
            for (int j = 0; j < eventconf.length(); j++) {
                JSONObject eventconfObject = eventconf.getJSONObject(j);
                int weightage = eventconfObject.getInt("weightage");
                JSONArray eventArray = eventconfObject.getJSONArray("events");
                for (int k = 0; k < eventArray.length(); k++) {
                    JSONObject eventInfo = eventArray.getJSONObject(k);
                    long eventId = eventInfo.getLong("id");
                    criterion.eventsCriteria.put(eventId, weightage);
                }
            }
        }

        //----------------------------SESSION CRITERIA PARSING-------------------------
        JSONObject session = criteriaObject.optJSONObject("session");
        if (session != null) {
            JSONObject sessionduration = session.getJSONObject("sessionduration");
            int minimum = sessionduration.getInt("min");
            // A max of 0, or a missing max, produces the open-ended key such as "180+ Sec". The
            // keys built here must match the fixed buckets in addSession exactly, or session
            // progress will never count toward the criterion.
            int maximum = sessionduration.optInt("max");

            String key;

            if (maximum != 0) {
                key = minimum + "-" + maximum + " Sec";
            } else {
                key = minimum + "+ Sec";
            }
            int sessionWeightage = session.getInt("weightage");
            criterion.sessionsCriteria.put(key, sessionWeightage);
        }
        return criterion;
    }

    /**
     * Adds criteria into the shared array without clearing it first, so callers must clear it
     * before re-parsing. An entry whose ID already exists is replaced. Score-based criteria are
     * parsed before hit-based ones.
     */
    private static void parseActualCriteria(String criteriaResponse) {
        try {
            JSONObject root = new JSONObject(criteriaResponse);
            JSONObject data = root.getJSONObject("data");
            JSONObject criteria = data.getJSONObject("criteria");
            JSONArray scoreBased = criteria.optJSONArray("scorebased");
            JSONArray hitBased = criteria.optJSONArray("hitbased");
            if (scoreBased != null) {
                for (int i = 0; i < scoreBased.length(); i++) {
                    JSONObject criteriaObject = scoreBased.getJSONObject(i);
                    long criteriaId = criteriaObject.getLong("criteriaid");
                    AndCriteriaModel scoreBasedCriterion = new AndCriteriaModel();
                    scoreBasedCriterion.isScoreBased = true;
                    scoreBasedCriterion.totalScore = criteriaObject.getInt("goalscore");
                    criterion.put(criteriaId,parseCriterion(scoreBasedCriterion, criteriaObject));
                }
            }
            if (hitBased != null) {
                for (int i = 0; i < hitBased.length(); i++) {
                    JSONObject criteriaObject = hitBased.getJSONObject(i);
                    long criteriaId = criteriaObject.getLong("criteriaid");
                    AndCriteriaModel hitBasedCriterion = new AndCriteriaModel();
                    hitBasedCriterion.isScoreBased = false;
                    criterion.put(criteriaId,parseCriterion(hitBasedCriterion, criteriaObject));
                }
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
    }

    /**
     * Loads saved hit counts into the in-memory maps. Every session entry that
     * writeCurrentProgress stores is read. An empty save or a parse failure clears all
     * three maps.
     */
    private static void parseCurrentProgress() {
        try {
            final String response = PrefWrapper.getStringPreferences(Singleton.engine.getContext(),"criteria_current_progress","JProxyHandsetId");
            if (response != null && !response.isEmpty()) {
                final JSONObject root = new JSONObject(response);
                JSONArray sessionArray = root.optJSONArray("session");
                if (sessionArray != null && sessionArray.length() > 0) {
                    for (int i = 0; i < sessionArray.length(); i++) {
                        JSONObject session = sessionArray.getJSONObject(i);
                        String duration = session.getString("duration");
                        int hitcount = session.getInt("hitcount");
                        currentSessionsCriteria.put(duration, hitcount);
                    }
                }

                JSONArray screenArray = root.optJSONArray("screen");
                if (screenArray != null && screenArray.length() > 0) {
                    for (int i = 0; i < screenArray.length(); i++) {
                        JSONObject screen = screenArray.getJSONObject(i);
                        String screenname = screen.getString("screenname");
                        int hitcount = screen.getInt("hitcount");
                        currentScreensCriteria.put(screenname.toLowerCase(), hitcount);
                    }
                }

                JSONArray eventArray = root.optJSONArray("event");
                if (eventArray != null && eventArray.length() > 0) {
                    for (int i = 0; i < eventArray.length(); i++) {
                        JSONObject event = eventArray.getJSONObject(i);
                        Long eventid = event.getLong("eventid");
                        int hitcount = event.getInt("hitcount");
                        currentEventsCriteria.put(eventid, hitcount);
                    }
                }
            } else {
                currentScreensCriteria.clear();
                currentSessionsCriteria.clear();
                currentEventsCriteria.clear();
            }
        } catch (Exception e) {
            currentScreensCriteria.clear();
            currentSessionsCriteria.clear();
            currentEventsCriteria.clear();
            Utils.printErrorLog(e);
        }
    }

    /**
     * Writes all three progress maps as one JSON document. Empty sections are left out, which
     * parseCurrentProgress accepts because it reads each section as optional.
     */
    static void writeCurrentProgress() {
        try {
            final JSONObject root = new JSONObject();
            JSONArray sessionArray = new JSONArray();
            for (Map.Entry<String, Integer> sessions : currentSessionsCriteria.entrySet()) {
                JSONObject session = new JSONObject();
                session.put("duration", sessions.getKey());
                session.put("hitcount", sessions.getValue());
                sessionArray.put(session);
            }
            if (sessionArray.length() > 0) root.put("session", sessionArray);

            JSONArray screenArray = new JSONArray();
            for (Map.Entry<String, Integer> screens : currentScreensCriteria.entrySet()) {
                JSONObject screen = new JSONObject();
                screen.put("screenname", screens.getKey());
                screen.put("hitcount", screens.getValue());
                screenArray.put(screen);
            }
            if (screenArray.length() > 0) root.put("screen", screenArray);

            JSONArray eventArray = new JSONArray();
            for (Map.Entry<Long, Integer> events : currentEventsCriteria.entrySet()) {
                JSONObject event = new JSONObject();
                event.put("eventid", events.getKey());
                event.put("hitcount", events.getValue());
                eventArray.put(event);
            }
            if (eventArray.length() > 0) root.put("event", eventArray);

            PrefWrapper.setStringPreferences(Singleton.engine.getContext(),"criteria_current_progress",root.toString(),"JProxyHandsetId");
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
    }

    /**
     * Used to clear the current target and current progress from the memory and the preferences
     */
    public static void clearAll() {
        currentScreensCriteria.clear();
        currentEventsCriteria.clear();
        currentSessionsCriteria.clear();
        criterion.clear();
        PrefWrapper.setStringPreferences(Singleton.engine.getContext(),"criteria_current_progress","","JProxyHandsetId");
        PrefWrapper.setStringPreferences(Singleton.engine.getContext(),"rateus_criteria_response","","JProxyHandsetId");
        PrefWrapper.setBooleanPreferences(Singleton.engine.getContext(),"is_dynamic_popup_cancelled",false,"JProxyHandsetId");
        PrefWrapper.setStringPreferences(Singleton.engine.getContext(),"dynamic_popup_last_shown_date","","JProxyHandsetId");
    }

    public static void clearCurrentProgress() {
        currentScreensCriteria.clear();
        currentEventsCriteria.clear();
        currentSessionsCriteria.clear();
        PrefWrapper.setStringPreferences(Singleton.engine.getContext(),"criteria_current_progress","","JProxyHandsetId");
    }

    private static void clearActualTargetFromMemory(){
        criterion.clear();
    }

    private static boolean checkCriteria() {
        return checkCriteria(null, null);
    }

    private static boolean checkCriteria(String screenName) {
        return checkCriteria(null, screenName);
    }

    private static boolean checkCriteria(Long eventId) {
        return checkCriteria(eventId, null);
    }

    /**
     * Scans the parsed criteria in key order and stops at the first one that is met, recording its
     * key in satisfiedCriteriaId for later stats. Returns false when no progress has been tracked
     * at all, when no criterion is met, when an anchor does not match the triggering screen or
     * event, or when the date and show-count limits block the popup. The goal callback fires only
     * when a screen or event triggered the check.
     */
    private static boolean checkCriteria(Long eventId, String screenName) {
        try {
            //EMPTY CHECK & NULL CHECK
            if (currentSessionsCriteria.isEmpty() && currentEventsCriteria.isEmpty() && currentScreensCriteria.isEmpty())
                return false;

            // The score is reset for each criterion, so a score-based criterion counts only
            // its own points. Keep this in mind before
            // reordering the loop or adding criteria.
            int score = 0;
            int breakFlag = 0;

            AndCriteriaModel andCriterion = null;

            boolean isCriteriaCompleted = false;
            //CHECK FOR ALL CRITERION.
            for (int criteriaIndex = 0; criteriaIndex < criterion.size(); criteriaIndex++) {
                breakFlag = 0;
                score = 0;
                andCriterion = criterion.get(criterion.keyAt(criteriaIndex));
                //CHECK SCREENS IF THEY ARE TRACKED.
                for (Map.Entry<String, Integer> e : andCriterion.screensCriteria.entrySet()) {
                    // In score-based criteria the map value is a weight rather than a minimum
                    // count. For example, 3 hits on a screen weighted 2 add 6 points. A screen
                    // that was never tracked adds nothing and does not fail the criterion.
                    if (andCriterion.isScoreBased) {
                        if (currentScreensCriteria.containsKey(e.getKey())) {
                            score = score + (currentScreensCriteria.get(e.getKey()) * e.getValue());
                        }
                        //NO BREAK FLAGS FOR SCORE BASED CRITERION
                        continue;
                    }
                    // In hit-based criteria the map value is a minimum count, so every listed
                    // screen must have been tracked at least that many times.
                    if (!currentScreensCriteria.containsKey(e.getKey()) || currentScreensCriteria.get(e.getKey()) < e.getValue()) {
                        breakFlag = 1;
                        break;
                    }
                }
                if (breakFlag == 1) continue;
                //CHECK EVENTS IF THEY ARE FULFILLED.
                for (int i = 0; i < andCriterion.eventsCriteria.size(); i++) {
                    long key = andCriterion.eventsCriteria.keyAt(i);
                    if (andCriterion.isScoreBased) {
                        if (currentEventsCriteria.containsKey(key)) {
                            score = score + (currentEventsCriteria.get(key) * andCriterion.eventsCriteria.get(key));
                        }
                        continue;
                    }
                    if (currentEventsCriteria.containsKey(key) && currentEventsCriteria.get(key) >= andCriterion.eventsCriteria.get(key))
                        continue;
                    breakFlag = 1;
                    break;
                }
                if (breakFlag == 1) continue;
                //CHECK FOR SESSIONS CRITERIA.
                for (Map.Entry<String, Integer> e : andCriterion.sessionsCriteria.entrySet()) {
                    if (andCriterion.isScoreBased) {
                        if (currentSessionsCriteria.containsKey(e.getKey())) {
                            score = score + (currentSessionsCriteria.get(e.getKey()) * e.getValue());
                        }
                        continue;
                    }
                    if (currentSessionsCriteria.containsKey(e.getKey()) && currentSessionsCriteria.get(e.getKey()) >= e.getValue())
                        continue;
                    breakFlag = 1;
                    break;
                }
                if (breakFlag == 1) continue;

                //SCORE CHECK
                if (andCriterion.isScoreBased && score < andCriterion.totalScore) continue;

                //CRITERIA COMPLETED AND BREAK FROM LOOP
                isCriteriaCompleted = true;
                satisfiedCriteriaId = criterion.keyAt(criteriaIndex);
                break;
            }

            //NO CRITERIA FOUND
            if(!isCriteriaCompleted) return false;

            /*
             * General Criteria Fulfilled.
             *
             * checking with possible anchor points scenario on andCriterion selected above,
             * --> whether it contains anchors,
             * --> if anchors available check is anchors trigger with the requested event or screen.
             *
             * */
            if (andCriterion.isAnchorAvailable) {
                //ANCHOR SCREEN CHECK
                if ((eventId != null || screenName != null) && (!andCriterion.anchorEvents.contains(eventId)) && (!andCriterion.anchorScreens.contains(screenName))) {
                    return false;
                }
            }
            /*
             * Criteria not exceeded maxshow? not exceeded dayrestriction? If the case satisfies, popup shall get triggered.
             * */
            final String dateTimeBefore = PrefWrapper.getStringPreferences(Singleton.engine.getContext(),"dynamic_popup_last_shown_date","JProxyHandsetId");
            boolean isPopUpCancelled = PrefWrapper.getBooleanPreferences(Singleton.engine.getContext(),"is_dynamic_popup_cancelled","JProxyHandsetId");
            // A stored show date with no cancel flag means the popup was shown and acted on with
            // rate or feedback, so it is never shown again until the criteria JSON changes or
            // clearAll resets the state. Only a cancelled popup can return after the day gap.
            if ((dateTimeBefore != null && !dateTimeBefore.isEmpty()) && !isPopUpCancelled) {
                return false;
            }
            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            // Both dates are truncated to dd/MM/yyyy, so the gap counts whole calendar days. For
            // example, shown on 01/03 and checked on 11/03 gives 10 days, which passes the default
            // limit of 10.
            if (dateTimeBefore != null && !dateTimeBefore.isEmpty()) {
                String currentDateAsString = dateFormat.format(new Date());
                Date currentDate = dateFormat.parse(currentDateAsString);
                Date dateBefore = dateFormat.parse(dateTimeBefore);

                long diff = currentDate.getTime() - dateBefore.getTime();
                int diffDays = (int) Math.round(diff / (double) (24 * 60 * 60 * 1000));
                if (diffDays < daysBeforeShowingPopupAgain) {
                    return false;
                }
                //CHECK FOR MAX SHOW
                int triggerCount = PrefWrapper.getIntData("times_dynamic_popup_shown");
                if (triggerCount >= maxTrigger) {
                    return false;
                }
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
            return false;
        }
        if (screenName != null || eventId != null) {
            if (callback != null) {
                callback.onGoalAchieved();
            }
        }
        return true;
    }

    /**
     * Counts the screen at most once, under the first criterion that lists it, and then returns.
     * Anchor-only screens are not counted but can still trigger the check. The popup appears
     * automatically only while auto-prompt is enabled.
     */
    static void addScreen(@NonNull String screenName) {

        synchronized (RATE_US_LOCK) {
            screenName = screenName.toLowerCase();
            for (int criteriaIndex = 0; criteriaIndex < criterion.size(); criteriaIndex++) {
                AndCriteriaModel andCriterion = criterion.get(criterion.keyAt(criteriaIndex));
                if (andCriterion.screensCriteria.containsKey(screenName)) {
                    if (currentScreensCriteria.containsKey(screenName)) {
                        int currentTrack = currentScreensCriteria.get(screenName);
                        currentScreensCriteria.put(screenName, currentTrack + 1);
                    } else {
                        currentScreensCriteria.put(screenName, 1);
                    }
                    //CHECK CRITERIA
                    if (checkCriteria(screenName) && autoPromptOnFulfillingCriteria) {
                        try {
                            showDynamicPopup(null);
                        } catch (Exception e) {
                            Utils.printErrorLog(e);
                        }
                    }
                    return;
                }

                //CHECK FOR ANCHOR POINTS.
                if (andCriterion.anchorScreens.contains(screenName)) {
                    if(checkCriteria(screenName) && autoPromptOnFulfillingCriteria) {
                        try {
                            showDynamicPopup(null);
                        } catch (Exception e) {
                            Utils.printErrorLog(e);
                        }
                    }
                }
            }
        }
    }


    /**
     * Works the same way as addScreen, but for event IDs. A null ID is ignored.
     */
    static void addEvent(Long eventId) {

        synchronized (RATE_US_LOCK) {
            if (eventId == null) return;

            for (int criteriaIndex = 0; criteriaIndex < criterion.size(); criteriaIndex++) {
                AndCriteriaModel andCriterion = criterion.get(criterion.keyAt(criteriaIndex));
                if (andCriterion.eventsCriteria.get(eventId) != null) {
                    if (currentEventsCriteria.containsKey(eventId)) {
                        int currentTrack = currentEventsCriteria.get(eventId);
                        currentEventsCriteria.put(eventId, currentTrack + 1);
                    } else {
                        currentEventsCriteria.put(eventId, 1);
                    }
                    if (checkCriteria(eventId) && autoPromptOnFulfillingCriteria) {
                        try {
                            showDynamicPopup(null);
                        } catch (Exception e) {
                            Utils.printErrorLog(e);
                        }
                    }
                    return;
                }

                //CHECK FOR ANCHOR.
                if (andCriterion.anchorEvents.contains(eventId)) {
                    if(checkCriteria(eventId) && autoPromptOnFulfillingCriteria) {
                        try {
                            showDynamicPopup(null);
                        } catch (Exception e) {
                            Utils.printErrorLog(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Durations are in seconds and map to fixed buckets: 3-10, 11-30, 31-60, 61-180 and over 180.
     * For example, 7 seconds is counted under "3-10 Sec". Durations under 3 seconds get an empty
     * key that no criterion uses, so they are dropped. A session is counted at most once and never
     * triggers a check by itself.
     */
    static void addSession(int sessionDuration) {
        synchronized (RATE_US_LOCK) {
            String key = "";
            if (sessionDuration >= 3 && sessionDuration <= 10) key = "3-10 Sec";
            else if (sessionDuration >= 11 && sessionDuration <= 30) key = "11-30 Sec";
            else if (sessionDuration >= 31 && sessionDuration <= 60) key = "31-60 Sec";
            else if (sessionDuration >= 61 && sessionDuration <= 180) key = "61-180 Sec";
            else if (sessionDuration > 180) key = "180+ Sec";
            for (int i = 0; i < criterion.size(); i++) {
                AndCriteriaModel andCriterion = criterion.get(criterion.keyAt(i));
                if (andCriterion.sessionsCriteria.containsKey(key)) {
                    if (currentSessionsCriteria.containsKey(key)) {
                        int currentSessionDurationCount = currentSessionsCriteria.get(key);
                        currentSessionsCriteria.put(key, currentSessionDurationCount + 1);
                    } else {
                        currentSessionsCriteria.put(key, 1);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Opens the app's page in the Play Store, falling back to the web page.
     */
    static void openPlayStore(Activity mActivity) {
        final String packageName = mActivity.getPackageName();
        boolean foundPlayStore = false;
        try {
            // Only the Play Store app, matched by its package name, handles the market link. If it
            // is missing or launching it throws, the finally block opens the web page instead.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            PackageManager packageManager = mActivity.getPackageManager();
            List<ResolveInfo> otherApps = packageManager.queryIntentActivities(rateIntent, 0);
            for (ResolveInfo otherApp : otherApps) {
                if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo otherAppActivity = otherApp.activityInfo;
                    ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    rateIntent.setComponent(componentName);
                    mActivity.startActivity(rateIntent);
                    foundPlayStore = true;
                    break;
                }
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            if (!foundPlayStore) {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(rateIntent);
            }
        }
    }

    /**
     * The Play Core manager is created only by initWithPlayCoreAPI, so that method must run first.
     * The activity is held weakly, and if it is gone when the review info arrives the lifecycle
     * callback is never called.
     */
    public static void startPlayCoreRatingsFlow(Activity mActivity,@Nullable RateUsAlertLifeCycle alertLifecycle){
        if(mActivity==null){
            if(alertLifecycle!=null){
                alertLifecycle.onComplete(false);
            }
            return;
        }
        final WeakReference<Activity> activityWeakReference=new WeakReference<>(mActivity);
        Task<ReviewInfo> request = playCoreReviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    Activity activity=activityWeakReference.get();
                    if(activity==null){
                        return;
                    }
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = playCoreReviewManager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task1) {
                            if(!task1.isSuccessful()){
                                Exception e =task1.getException();
                                if(e!=null){
                                    Utils.printErrorLog(e);
                                }
                            }
                            // Reports true even when the review flow failed. Only a failed request
                            // for the review info reports false.
                            if(alertLifecycle!=null){
                                alertLifecycle.onComplete(true);
                            }
                        }
                    });
                } else {
                    Exception e =task.getException();
                    if(e!=null){
                        Utils.printErrorLog(e);
                    }
                    if(alertLifecycle!=null){
                        alertLifecycle.onComplete(false);
                    }
                }
            }
        });
    }

    /**
     * Shows the default dialog with no criteria or limit checks, and it does not record the show
     * date or count. Each button reports a stat with type 2, but only when analytics is enabled
     * and the network is available.
     */
    public static void showPopup(Activity mActivity,RateUsPopUpActionsCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, themeResource);
        String textTitle = "Your feedback is valuable";
        String textMessage = "Do you enjoy using this app?";
        String textPositive = "RATE IN PLAY STORE";
        String textNegative = "SEND FEEDBACK";
        String textNeutral = "LATER";
        builder.setTitle(textTitle);
        builder.setMessage(textMessage);
        builder.setPositiveButton(textPositive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openPlayStore(mActivity);
                //SEND STATS ONLY IF ANALYTICS IS ENABLED AND NETWORK IS AVAILABLE
                if (Singleton.engine != null && ZAnalytics.isEnabled() && Utils.isNetAvailable()) {
                    int isShownInt = 1;
                    int isCancelledInt = -1;
                    Runnable r = createNewRunnable(2, isShownInt, isCancelledInt, satisfiedCriteriaId);
                    Singleton.engine.submitUtilityTask(r);
                }
            }
        });
        builder.setNegativeButton(textNegative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ShakeForFeedback.rateUsOpenFeedback(2);
                //SEND STATS ONLY IF ANALYTICS IS ENABLED AND NETWORK IS AVAILABLE
                if (Singleton.engine != null && ZAnalytics.isEnabled() && Utils.isNetAvailable()) {
                    int isShownInt = 0;
                    int isCancelledInt = -1;
                    Runnable r = createNewRunnable(2, isShownInt, isCancelledInt, satisfiedCriteriaId);
                    Singleton.engine.submitUtilityTask(r);
                }
            }
        });
        builder.setNeutralButton(textNeutral, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (callback != null) {
                    callback.onLaterClick();
                }
                PrefWrapper.setBooleanPreferences(Singleton.engine.getContext(),"is_dynamic_popup_cancelled",true,"JProxyHandsetId");
                //WHEN THE USER CANCELS, SEND STATS ONLY IF ANALYTICS IS ENABLED AND NETWORK IS AVAILABLE
                if (Singleton.engine != null && ZAnalytics.isEnabled() && Utils.isNetAvailable()) {
                    int isShownInt = -1;
                    int isCancelledInt = -1;

                    Runnable r = createNewRunnable(2, isShownInt, isCancelledInt, satisfiedCriteriaId);
                    Singleton.engine.submitUtilityTask(r);

                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    /**
     * On API levels below 21 it falls back to the built-in dialog instead of the Play Core flow,
     * and any error from that dialog is swallowed without calling the lifecycle callback.
     */
    public static void startPlayCoreRatingsFlowOnFulfillingCriteria(Activity activity,final @Nullable RateUsAlertLifeCycle rateUsAlertLifeCycle) {
        if (activity == null) {
            if (rateUsAlertLifeCycle != null) {
                rateUsAlertLifeCycle.onComplete(false);
            }
            return;
        }
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        boolean checkCriteria = checkCriteria();
        if (checkCriteria) {
            int androidOSVersionCode = Build.VERSION.SDK_INT;
            if (androidOSVersionCode < 21) {
                try {
                    showDynamicPopup(rateUsAlertLifeCycle);
                } catch (Exception ignore) {

                }
                return;
            }
            Task<ReviewInfo> request = playCoreReviewManager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        Activity activity = activityWeakReference.get();
                        if (activity == null) {
                            return;
                        }
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = playCoreReviewManager.launchReviewFlow(activity, reviewInfo);
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task1) {
                                if (!task1.isSuccessful()) {
                                    Exception e = task1.getException();
                                    if (e != null) {
                                        e.printStackTrace();
                                    }
                                }
                                if (rateUsAlertLifeCycle != null) {
                                    rateUsAlertLifeCycle.onComplete(true);
                                }
                            }
                        });
                    } else {
                        Exception e = task.getException();
                        if (e != null) {
                            e.printStackTrace();
                        }
                        if (rateUsAlertLifeCycle != null) {
                            rateUsAlertLifeCycle.onComplete(false);
                        }
                    }
                }
            });
        } else {
            if (rateUsAlertLifeCycle != null) {
                rateUsAlertLifeCycle.onComplete(false);
            }
        }
    }

    public static void showPopupOnFulfillingCriteria(final @Nullable RateUsAlertLifeCycle alertLifecycle) {
        boolean checkCriteria = checkCriteria();
        if (checkCriteria) {
            try {
                showDynamicPopup(alertLifecycle);
            } catch (Exception ignore) {
                if (alertLifecycle != null) {
                    alertLifecycle.onComplete(false);
                }
            }
        } else {
            if (alertLifecycle != null) {
                alertLifecycle.onComplete(false);
            }
        }
    }

    /**
     * Stats are sent on the utility thread. A type or action equal to -2 stops the send, and any
     * failure is only logged.
     */
    private static Runnable createNewRunnable(final int type, final int action, final int impression, final long id) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if(type != -2 && action != -2){
                        ApiEngine.INSTANCE.sendRateUsStats(type, action, impression, id);
                    }
                } catch (Exception ex) {
                    Utils.printErrorLog(ex);
                }
            }
        };
    }

    /**
     * Needs the engine's current activity. Without one it reports false and shows nothing. A
     * custom UI takes over completely, so the show date and count are not recorded for it.
     */
    private static void showDynamicPopup(final RateUsAlertLifeCycle rateUsAlertLifeCycle) throws Exception {
        if (Singleton.engine == null) {
            if (rateUsAlertLifeCycle != null) {
                rateUsAlertLifeCycle.onComplete(false);
            }
            return;
        }
        final Activity activity = Singleton.engine.getActivity();
        if (activity == null) {
            if (rateUsAlertLifeCycle != null) {
                rateUsAlertLifeCycle.onComplete(false);
            }
            return;
        }
        if (customUICallBack != null) {
            customUICallBack.buildAndShowCustomUI(activity);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeResource);
            String textTitle = "Your feedback is valuable";
            String textMessage = "Do you enjoy using this app?";
            String textPositive = "RATE IN PLAY STORE";
            String textNegative = "SEND FEEDBACK";
            String textNeutral = "LATER";
            builder.setTitle(textTitle);
            builder.setMessage(textMessage);
            // The dialog cannot be dismissed with back or an outside tap, so every close goes
            // through a button that records the user's choice.
            builder.setCancelable(false);
            builder.setPositiveButton(textPositive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    sendStats(RateUsUserActions.USER_CHOOSE_TO_RATE);
                    openPlayStore(activity);
                    if (rateUsAlertLifeCycle != null) rateUsAlertLifeCycle.onComplete(true);
                }
            });

            builder.setNegativeButton(textNegative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShakeForFeedback.rateUsOpenFeedback(3);
                    sendStats(RateUsUserActions.USER_CHOOSE_TO_SEND_FEEDBACK);
                    if (rateUsAlertLifeCycle != null) rateUsAlertLifeCycle.onComplete(true);

                }
            });

            builder.setNeutralButton(textNeutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    onUserCancelled();
                    sendStats(RateUsUserActions.USER_CANCELLED_POPUP);

                    if (rateUsAlertLifeCycle != null) rateUsAlertLifeCycle.onComplete(true);

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

            // Recorded after show() so the day gap and max-show counters update only for the
            // built-in dialog.
            markDynamicPopUpPresentedTime();
        }
    }


    public static void onUserCancelled() {
        PrefWrapper.setBooleanPreferences(Singleton.engine.getContext(),"is_dynamic_popup_cancelled",true,"JProxyHandsetId");
    }

    /**
     * Stats with type 1 for the dynamic popup. Action 1 means rate, 0 means feedback and -1 means
     * cancel. Nothing is sent while offline.
     */
    public static void sendStats(RateUsUserActions actionsFromUser) {
        if (Utils.isNetAvailable()) {
            int type = 1;
            int action = 0;
            int isImpression = 1;

            switch (actionsFromUser) {
                case USER_CHOOSE_TO_RATE:
                    action = 1;
                    Runnable r = createNewRunnable(type, action, isImpression, satisfiedCriteriaId);
                    Singleton.engine.submitUtilityTask(r);
                    break;
                case USER_CHOOSE_TO_SEND_FEEDBACK:
                    action = 0;
                    Runnable r1 = createNewRunnable(type, action, isImpression, satisfiedCriteriaId);
                    Singleton.engine.submitUtilityTask(r1);
                    break;
                case USER_CANCELLED_POPUP:
                    action = -1;
                    Runnable r2 = createNewRunnable(type, action, isImpression, satisfiedCriteriaId);
                    Singleton.engine.submitUtilityTask(r2);
                    break;
            }
        }
    }

    /**
     * Saves today's date and raises the show count. It also sets the cancelled flag, so that a
     * popup closed without the rate or feedback choice is still allowed to return after the day
     * gap.
     */
    public static void markDynamicPopUpPresentedTime() {
        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String dateTime = dateFormat.format(new Date());

        PrefWrapper.setStringPreferences(Singleton.engine.getContext(),"dynamic_popup_last_shown_date",dateTime,"JProxyHandsetId");

        //DEFAULT IS CANCELLED WHILE SHOWING THE POPUP EVERYTIME
        onUserCancelled();
        //SAVE THE INCREASED TRIGGER COUNT
        int count = PrefWrapper.getIntData("times_dynamic_popup_shown");
        PrefWrapper.setData(count+1,"times_dynamic_popup_shown");

    }

    public interface RateUsAlertLifeCycle {
        void onComplete(boolean onPopUpShown);
    }

    public interface RateUsPopUpActionsCallback {
        void onLaterClick();
    }

    public static void setThemeResource(int themeRes){
        ZRateUs.themeResource = themeRes;
    }

    /**
     * A value of zero or below is ignored and the previous value is kept.
     */
    public static void setDaysBeforeShowingPopupAgain(int days){
        if(days<=0){
            return;
        }
        ZRateUs.daysBeforeShowingPopupAgain = days;
    }

    /**
     * A value of zero or below is ignored and the previous value is kept.
     */
    public static void setMaxTrigger(int maxTrigger){
        if(maxTrigger<=0){
            return;
        }
        ZRateUs.maxTrigger = maxTrigger;
    }

    public interface RateUsGoalCallBack {
        /*
         * INVOKED WHENEVER THE GOAL CRITERIA IS ACHIEVED
         * */
        void onGoalAchieved();
    }

    /**
     * Defines interface which will be invoked in-case user what to build and show the pop-up by itself
     */

    public interface RateUsCustomUICallBack {
        /**
         * Invoke only if user what to build and show rate us popup by itself.
         * To build and custom show rate us pop-up from the developer side, first need to initialise the RateUs by passing RateUsCustomUICallBack instance.
         *
         * @param activity This activity can be used to build the dialog.
         */
        void buildAndShowCustomUI(Activity activity);
    }

    public enum RateUsUserActions {
        USER_CHOOSE_TO_RATE,
        USER_CHOOSE_TO_SEND_FEEDBACK,
        USER_CANCELLED_POPUP
    }

    /**
     * Disables showing the rate us pop-up automatically when a tracked screen or event fulfills the criteria.
     *
     * <p> Note: If custom UI is passed as an argument using init(callback,customUICallback) API, pop-up will be shown by the developer.
     */
    public static void disableAutoPromptOnFulfillingCriteria() {
        ZRateUs.autoPromptOnFulfillingCriteria = false;
    }
}

/*
 * Tracks screen visits, event hits and session-length buckets against rating-prompt criteria, and
 * decides when a rating prompt may be shown. Criteria come from a stored network response and are
 * parsed into AndCriteria entries keyed by criteria id. addScreen, addEvent and addSession update
 * three progress maps under one lock. Screen and event hits can then trigger checkCriteria and
 * showDynamicPopup. showDynamicPopup applies limits kept in SharedPreferences (times shown, last
 * shown date, cancelled flag) before it picks the Play Core review flow, a callback, or a dialog
 * fragment. Progress is saved as JSON by writeProgress and restored by getProgress during onInit.
 */
package com.zoho.apptics.rateus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.LongSparseArray
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * A singleton, so the criteria, progress counters and settings below are shared by the whole
 * process.
 */
object AppticsInAppRatings : AppticsModule() {

    /**
     * Criteria keyed by criteria id. LongSparseArray keeps its keys sorted, so index loops visit
     * ids in ascending order, and checkCriteria returns the lowest fulfilled id.
     */
    private val criterion = LongSparseArray<AndCriteria>()

    /**
     * Hit counts per event and group pair. An entry is only added or incremented when some
     * criterion lists that pair in eventsCriteria.
     */
    private val eventsProgress = HashMap<EventGroupInfo, Int>()

    /**
     * Visit counts keyed by screen name lowercased with Locale.ROOT. Both addScreen and
     * getProgress lowercase the name, so stored and live keys match.
     */
    private val screensProgress = HashMap<String, Int>()

    /**
     * Keyed by bucket labels such as "11 - 30 Sec". These must equal the labels
     * populateAndCriteria builds from a criterion's min and max, or counts never line up.
     */
    private val sessionsProgress = HashMap<String, Int>()

    /**
     * Guards criterion and the three progress maps inside addScreen, addEvent, addSession,
     * checkCriteria, getCriterion and clearCriterionAndProgress. The nested calls to checkCriteria
     * re-enter the same monitor, which JVM synchronized permits.
     */
    private val RATE_US_LOCK = Any()


    /**
     * When set, showDynamicPopup hands the current activity and criteria id to this callback
     * instead of the built-in dialog. Being non-null also satisfies the install-source check.
     */
    var customUiCallback: ((activity: Activity, criteriaId: Long) -> Unit)? = null

    /**
     * Only invoked when flutterRateUsEnabled is true and the custom callback did not already
     * handle the prompt.
     */
    var flutterUiCallBack: ((criteriaId: Long) -> Unit)? = null

    /**
     * Created on first access. It holds lastNetworkResponse, criteriaProgressed, timesShown,
     * lastShownDate and isPopupCancelled.
     */
    internal val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("apptics_rate_us", Context.MODE_PRIVATE)
    }

    private val reviewManager: ReviewManager by lazy { ReviewManagerFactory.create(context) }

    /**
     * When true, addScreen and addEvent still count hits but return before checking criteria.
     * showPopupIfCriteriaFulfilled is not affected by this flag.
     */
    var disableAutoPromptOnFulFillingCriteria = false

    /**
     * Takes priority over every other prompt path whenever Google Play services report SUCCESS.
     */
    var showAndroidPlayCoreAlertOnFulFillingCriteria = false

    /**
     * Minimum whole-day gap between showings. It is only consulted when a popup was shown before
     * and later cancelled.
     */
    var daysBeforeShowingPopupAgain = 10

    /**
     * Upper bound on the persisted timesShown counter. clearCriterionAndProgress resets that
     * counter to 0.
     */
    var maxTimesToShowPopup = 3

    var flutterRateUsEnabled = false


    /**
     * value is the integer sent by sendStats to describe the user's choice.
     */
    enum class PopupAction(val value: Int) {

        RATE_IN_STORE_CLICKED(1),

        SEND_FEEDBACK_CLICKED(0),

        LATER_CLICKED(-1)

    }

    /**
     * value is the integer sent by sendStats to identify what raised the popup.
     */
    enum class PopupSource(val value: Int) {

        STATIC(2),

        DYNAMIC(1)

    }


    override val moduleName get() = Modules.IN_APP_RATING

    override val moduleAppLifeCycle: AppLifeCycleListener get() = AppticsInAppRatingsAppLifeCycle()

    override val moduleFragmentLifeCycle: FragmentLifeCycleListener get() = AppticsInAppRatingsFragmentLifeCycle()

    override val moduleActivityLifeCycle: ActivityLifeCycleListener get() = AppticsInAppRatingsActivityLifeCycle()

    /**
     * Restores criteria and progress synchronously, then starts background work without waiting
     * for it.
     */
    override fun onInit() {

        DebugLogger.debug("AppticsRatings: Ratings module onInit")

        if (isAppticsAnalyticsModuleAvailable()) {
            DebugLogger.debug("AppticsRatings: Adding events listner.")
            AppticsEvents.addListener(AppticsInAppRatingEventListener())
        }

        // Both steps share one runCatching. If the stored response is not valid JSON, JSONObject
        // throws before getCriterion, and getProgress is skipped as well.
        runCatching {
            val prevSessionResponse = getPreviousSessionResponse()
            if (prevSessionResponse.isNotEmpty()) getCriterion(JSONObject(prevSessionResponse))
            getProgress()
        }.onFailure {
            DebugLogger.error("AppticsRatings: \n ${it.stackTraceToString()}")
        }

        // Launched on the IO dispatcher in a fresh scope, so onInit returns before this work
        // finishes.
        CoroutineScope(Dispatchers.IO).launch {
            AppticsInAppRatingsOnInitClosure3().invoke(this)
        }

    }

    private suspend fun CoroutineScope.onInitInBackground() = AppticsInAppRatingsOnInitClosure3().invoke(this)

    /**
     * Falls back to the empty string when nothing is stored, which makes onInit skip criteria
     * parsing.
     */
    internal fun getPreviousSessionResponse() = sharedPreferences.getString("lastNetworkResponse", "") ?: ""

    /**
     * Records today at day precision with a fixed US locale, so showDynamicPopup can parse it back
     * with the same pattern. It also increments the persisted timesShown counter.
     */
    fun markPopupShown() {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        val currentDate = dateFormat.format(Date())
        val timesShown = sharedPreferences.getInt("timesShown", 0)
        sharedPreferences.edit().putString("lastShownDate", currentDate).putInt("timesShown", timesShown + 1).apply()

        DebugLogger.debug("AppticsRatings- The rating popup displays and is marked.")
    }

    /**
     * Sets the cancelled flag. showDynamicPopup only re-shows after an earlier showing when this
     * flag is true, and only clearCriterionAndProgress resets it.
     */
    fun onUserCancelled() {
        sharedPreferences.edit().putBoolean("isPopupCancelled", true).apply()
    }


    /**
     * Walks criteria in ascending id order. The first criterion listing the screen increments its
     * counter once and ends the loop. Earlier criteria that only anchor on the screen trigger a
     * check without counting. Example: id 5 anchors "home" without listing it and id 9 lists
     * "home". A visit runs checkCriteria for 5, then counts and checks for 9.
     */
    internal fun addScreen(name: String) {
        synchronized(RATE_US_LOCK) {
            val screenName = name.lowercase(Locale.ROOT)
            for (index in 0 until criterion.size()) {
                val campaignId = criterion.keyAt(index)
                val value = criterion.valueAt(index)

                // The break at the end of this branch means a visit is counted once even when
                // several criteria list the same screen.
                if (value.screensCriteria.containsKey(screenName)) {
                    screensProgress[screenName] = (screensProgress[screenName] ?: 0) + 1
                    // Returns from the whole method after counting, so later criteria are not
                    // examined.
                    if (disableAutoPromptOnFulFillingCriteria) {
                        DebugLogger.debug("AppticsRatings- Automatic rating prompts are disabled.")
                        return
                    }
                    // With anchors, only visits to anchor screens trigger a check. Without
                    // anchors, any listed screen does. checkCriteria evaluates every criterion,
                    // not only the current one.
                    if (value.isAnchorAvailable) {
                        if (value.anchorScreens.contains(screenName)) {
                            val id = checkCriteria()
                            if (id != 0L) {
                                DebugLogger.debug("AppticsRatings- The show dynamic popup method was invoked using the anchor point.")
                                DebugLogger.debug("AppticsRatings- Screen Name: $screenName")
                                showDynamicPopup(id)
                            }
                        }
                    } else {
                        val id = checkCriteria()
                        if (id != 0L) {
                            DebugLogger.debug("AppticsRatings- The show dynamic popup method was invoked using without the anchor point.")
                            DebugLogger.debug("AppticsRatings- Screen Name: $screenName")
                            showDynamicPopup(id)
                        }
                    }
                    break
                } else if (value.isAnchorAvailable && value.anchorScreens.contains(screenName)) {
                    val id = checkCriteria()
                    if (id != 0L) {
                        DebugLogger.debug("AppticsRatings- The show dynamic popup method was invoked using the anchor point.")
                        DebugLogger.debug("AppticsRatings- Screen Name: $screenName")
                        showDynamicPopup(id)
                    }

                }
            }


        }
    }

    /**
     * Mirrors addScreen for events. The first criterion listing the pair counts it once and stops
     * the loop, while earlier anchor-only matches only trigger a check.
     */
    internal fun addEvent(eventGroupInfo: EventGroupInfo) {
        synchronized(RATE_US_LOCK) {
            for (index in 0 until criterion.size()) {
                val campaignId = criterion.keyAt(index)
                val value = criterion.valueAt(index)
                if (value.eventsCriteria.containsKey(eventGroupInfo)) {
                    eventsProgress[eventGroupInfo] = (eventsProgress[eventGroupInfo] ?: 0) + 1
                    if (disableAutoPromptOnFulFillingCriteria) {
                        DebugLogger.debug("AppticsRatings- Automatic rating prompts are disabled.")
                        return
                    }
                    if (value.isAnchorAvailable) {
                        // Group name and event name are tested separately: the group must be a key
                        // and the event name must appear among the map's values.
                        if (value.anchorEventsAndGroups.containsKey(eventGroupInfo.groupName) && value.anchorEventsAndGroups.containsValue(eventGroupInfo.eventName)) {
                            val id = checkCriteria()
                            if (id != 0L) {
                                DebugLogger.debug("AppticsRatings- The show dynamic popup method was invoked using the anchor point.")
                                DebugLogger.debug("AppticsRatings- event name: ${eventGroupInfo.eventName} group name: ${eventGroupInfo.groupName}")
                                showDynamicPopup(id)
                            }
                        }
                    } else {
                        val id = checkCriteria()
                        if (id != 0L) {
                            DebugLogger.debug("AppticsRatings- The show dynamic popup method was invoked using without the anchor point.")
                            DebugLogger.debug("AppticsRatings- event name: ${eventGroupInfo.eventName} group name: ${eventGroupInfo.groupName}")
                            showDynamicPopup(id)
                        }
                    }
                    break
                } else if (value.isAnchorAvailable && value.anchorEventsAndGroups.containsKey(eventGroupInfo.groupName) && value.anchorEventsAndGroups.containsValue(
                        eventGroupInfo.eventName
                    )
                ) {
                    DebugLogger.debug("AppticsRatings- The show dynamic popup method was invoked using the anchor point.")
                    DebugLogger.debug("AppticsRatings- event name: ${eventGroupInfo.eventName} group name: ${eventGroupInfo.groupName}")
                    val id = checkCriteria()
                    if (id != 0L) showDynamicPopup(id)
                }
            }

        }
    }

    /**
     * Sessions shorter than 2 seconds are ignored. Other durations map to a bucket label, for
     * example 45 → "31 - 60 Sec" and 200 → "181+ Sec". Unlike screens and events, there is no
     * break, so the bucket counter rises once per criterion that lists it. Two such criteria mean
     * a 20-second session adds 2 to "11 - 30 Sec". Sessions never trigger a popup directly.
     */
    internal fun addSession(durationInSec: Int) {
        synchronized(RATE_US_LOCK) {
            if (durationInSec >= 2) {
                val duration = if (2 <= durationInSec && durationInSec < 11) {
                    "0 - 10 Sec"
                } else if (11 <= durationInSec && durationInSec < 31) {
                    "11 - 30 Sec"
                } else if (31 <= durationInSec && durationInSec < 61) {
                    "31 - 60 Sec"
                } else if (61 <= durationInSec && durationInSec < 181) {
                    "61 - 180 Sec"
                } else {
                    "181+ Sec"
                }

                for (index in 0 until criterion.size()) {
                    val campaignId = criterion.keyAt(index)
                    val value = criterion.valueAt(index)
                    if (value.sessionCriteria.containsKey(duration)) sessionsProgress[duration] = (sessionsProgress[duration] ?: 0) + 1
                }
            } else {
                DebugLogger.debug("AppticsRatings- The session duration is less than 2 seconds.")
            }
        }
    }

    /**
     * Public entry point that checks criteria and may prompt even when
     * disableAutoPromptOnFulFillingCriteria is true.
     */
    fun showPopupIfCriteriaFulfilled() {
        val id = checkCriteria()
        if (id != 0L) showDynamicPopup(id)
    }

    /**
     * Asynchronously requests ReviewInfo and then launches the review flow on the current
     * activity. Only a successful launch marks the popup shown and sets the cancelled flag, so the
     * day gap governs later attempts. With no current activity, a failed request or a null result,
     * nothing is recorded.
     */
    private fun showPlayCoreRatingsPopup() {
        val activity = currentActivity
        activity?.let { activity ->
            val request = reviewManager.requestReviewFlow()
            request.addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    val reviewInfo = request.result
                    if (reviewInfo != null) {
                        reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener {
                            if (it.isSuccessful) {
                                DebugLogger.debug("AppticsRatings- The Play Core rating popup might be displayed.")
                                markPopupShown()
                                onUserCancelled()
                            } else {
                                it.exception?.printStackTrace()
                                DebugLogger.debug(null, it.exception)
                            }
                        }
                    }
                }
            }
        }


    }


    /**
     * Applies persisted limits in order: the times-shown cap, then the previous showing and its
     * cancel state with the day gap. It then chooses the first available UI path: Play Core,
     * custom callback, Flutter callback, built-in dialog.
     */
    private fun showDynamicPopup(id: Long) {
        if (sharedPreferences.getInt("timesShown", 0) < maxTimesToShowPopup) {

            val lastShownDate = sharedPreferences.getString("lastShownDate", "") ?: ""
            val cancelled = sharedPreferences.getBoolean("isPopupCancelled", false)

            // After any earlier showing, another one needs isPopupCancelled to be true and at
            // least daysBeforeShowingPopupAgain days to have passed.
            if (lastShownDate.isNotEmpty()) {
                if (!cancelled) {
                    DebugLogger.debug("AppticsRatings- The user may have provided a rating or submitted feedback.")
                    return
                }

                val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                val currentFormattedDate = formatter.format(Date())
                val currentDate = formatter.parse(currentFormattedDate)
                val lastShownDateObj = formatter.parse(lastShownDate)
                if (currentDate != null && lastShownDateObj != null) {
                    val diff = currentDate.time - lastShownDateObj.time
                    // Both dates are midnight after formatting and parsing, and rounding absorbs
                    // an hour lost or gained in between. Example: last shown 7 days ago with a gap
                    // of 10 gives 7 < 10, so it returns; at 10 days it continues.
                    val days = Math.round(diff / (1000 * 60 * 60 * 24).toDouble()).toInt()
                    if (days < daysBeforeShowingPopupAgain) {
                        DebugLogger.debug("AppticsRatings- The popup should not appear until a specified number of days have passed.")
                        return
                    }
                }
            }


            // This path skips the install-source check and returns before the review flow
            // completes. markPopupShown runs later, in showPlayCoreRatingsPopup's listener.
            if (showAndroidPlayCoreAlertOnFulFillingCriteria && isGooglePlayServiceAvailable(context)) {
                showPlayCoreRatingsPopup()
                DebugLogger.debug("AppticsRatings- The Play Core rating popup was displayed.")
                return
            }

            // The callbacks and the dialog are only reachable when the app was installed by the
            // Play Store, a custom callback is set, or the build is debuggable.
            if (installerPackage == "com.android.vending" || customUiCallback != null || isDebugBuild) {
                if (customUiCallback != null) {
                    // With no current activity, this branch falls through to the Flutter and
                    // dialog checks.
                    currentActivity?.let {
                        customUiCallback?.invoke(it, id)
                        DebugLogger.debug("AppticsRatings- Custom UI callback invoked.")
                        markPopupShown()
                        return
                    }
                }
                // flutterUiCallBack may be null here, yet the popup is still marked shown.
                if (flutterRateUsEnabled) {
                    flutterUiCallBack?.invoke(id)
                    DebugLogger.debug("AppticsRatings- Flutter callback invoked.")
                    markPopupShown()
                    return
                }

                if (isGooglePlayStoreAvailable(context)) {
                    runCatching {
                        val dialogFrag = AppticsInAppRatingsDialog()
                        val args = Bundle()
                        args.putLong("criteriaid", id)
                        // The dialog receives the criteria id and theme through arguments under
                        // the keys "criteriaid" and "theme".
                        args.putInt("theme", popupThemeRes)
                        dialogFrag.arguments = args

                        // The fragment is only added when the current activity is an
                        // AppCompatActivity. markPopupShown below runs either way.
                        // commitAllowingStateLoss permits the commit after the activity's state
                        // has been saved.
                        currentActivity?.let {
                            if (it is AppCompatActivity) {
                                it.supportFragmentManager.beginTransaction()
                                    .addToBackStack("appticsRateUs")
                                    .add(dialogFrag, "appticsrateus")
                                    .commitAllowingStateLoss()

                            }
                        }

                        markPopupShown()
                    }.onFailure {
                        DebugLogger.error("AppticsRatings: \n ${it.stackTraceToString()}")
                    }

                } else {
                    DebugLogger.debug("AppticsRatings- Play Store is not available on your device.")
                }

            } else {
                DebugLogger.debug("AppticsRatings- This application is not installed from the Play Store or custom UI Callback is null.")
            }


        } else {
            DebugLogger.debug("AppticsRatings- Popups are already displayed.")
        }


    }

    /**
     * Reads the debuggable bit from the installed application's flags.
     */
    private val isDebugBuild: Boolean
        get() {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, ApplicationInfo.FLAG_DEBUGGABLE)
            return (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        }

    /**
     * On API 30 and above this uses InstallSourceInfo; older versions use the deprecated call. A
     * null result fails the Play Store comparison in showDynamicPopup.
     */
    private val installerPackage: String?
        get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                return context.packageManager.getInstallerPackageName(context.packageName)
            }
        }

    // Returns the id of the first fulfilled criterion, or 0 when none is fulfilled.
    private fun checkCriteria(): Long {
        synchronized(RATE_US_LOCK) {
            // Exits early when nothing has been counted, before any criterion is examined.
            if (sessionsProgress.isEmpty() && eventsProgress.isEmpty() && screensProgress.isEmpty()) {
                DebugLogger.debug("AppticsRatings- The criteria were empty due to the empty value of sessions, events, and screens.")
                return 0
            }

            var criterionMetId: Long = 0
            var totalScoreCriteria = 0
            // A continue on this label abandons the current criterion as soon as one hit-based
            // target is missed.
            criteriaLoop@ for (index in 0 until criterion.size()) {
                criterionMetId = criterion.keyAt(index)
                val value = criterion.valueAt(index)
                totalScoreCriteria = 0

                // In score mode each item adds progress × weight. Example: goalscore 10, screen
                // weight 3 visited 2 times, event weight 2 hit 2 times: 6 + 4 = 10 ≥ 10,
                // fulfilled. In hit mode the stored number is a minimum count that each item must
                // reach.
                for (event in value.eventsCriteria.keys) {
                    val ec = eventsProgress[event] ?: 0
                    val count = value.eventsCriteria[event] ?: 0
                    if (value.isScoreBased) {
                        totalScoreCriteria += (ec * count)
                    } else {
                        if (ec < count) {
                            DebugLogger.debug("AppticsRatings- The event hit count condition has not been fulfilled. Event Hit Count: $ec Hit Count target: $count")
                            continue@criteriaLoop
                        }
                    }

                }

                for (key in value.screensCriteria.keys) {
                    val sc = screensProgress[key] ?: 0
                    val count = value.screensCriteria[key] ?: 0

                    if (value.isScoreBased) {
                        totalScoreCriteria += (sc * count)
                    } else {
                        if (sc < count) {
                            DebugLogger.debug("AppticsRatings- The screen hit count condition has not been fulfilled. Screen Hit Count: $sc Hit Count target: $count")
                            continue@criteriaLoop
                        }
                    }
                }

                // Session targets come from the criterion's "hitcount", while screen and event
                // numbers come from "weightage".
                for (key in value.sessionCriteria.keys) {
                    val sc = sessionsProgress[key] ?: 0
                    val count = value.sessionCriteria[key] ?: 0

                    if (value.isScoreBased) {
                        totalScoreCriteria += (sc * count)
                    } else {
                        if (sc < count) {
                            DebugLogger.debug("AppticsRatings- The session hit count condition has not been fulfilled. Session Hit Count: $sc Hit Count target: $count")
                            continue@criteriaLoop
                        }
                    }
                }

                if (value.isScoreBased) {
                    if (totalScoreCriteria >= value.totalScore) {
                        DebugLogger.debug("AppticsRatings- The score fulfills the criteria.")
                        return criterionMetId
                    }
                } else {
                    // A hit-based criterion whose maps are all empty reaches this line and counts
                    // as fulfilled, once any progress exists.
                    DebugLogger.debug("AppticsRatings- The hit count fulfills the criteria.")
                    return criterionMetId
                }
            }

            return 0
        }
    }

    /**
     * Clears in-memory state under the lock, then resets persisted progress and popup history.
     * timesShown is reset to 0, so up to maxTimesToShowPopup prompts can follow.
     */
    internal fun clearCriterionAndProgress() {
        synchronized(RATE_US_LOCK) {
            criterion.clear()
            sessionsProgress.clear()
            screensProgress.clear()
            eventsProgress.clear()
        }
        sharedPreferences.edit().putString("criteriaProgressed", "").putInt("timesShown", 0).putString("lastShownDate", "").putBoolean("isPopupCancelled", false).apply()
    }

    /**
     * Serialises the progress maps into the format getProgress reads back, for example
     * {"screen":[{"screenname":"home","hitcount":2}]}. Empty sections are left out.
     */
    internal fun writeProgress() {
        runCatching {
            val progress = JSONObject()
            val session = sessionsProgress.entries.map {
                JSONObject().also { obj ->
                    obj.put("duration", it.key)
                    obj.put("hitcount", it.value)
                }
            }
            val events = eventsProgress.keys.map {
                JSONObject().also { obj ->
                    obj.put("group", it.groupName)
                    obj.put("event", it.eventName)
                    obj.put("hitcount", eventsProgress[it])
                }
            }
            val screen = screensProgress.entries.map {
                JSONObject().also { obj ->
                    obj.put("screenname", it.key)
                    obj.put("hitcount", it.value)
                }
            }

            val screenArray = JSONArray(screen)
            if (screenArray.length() > 0) progress.put("screen", screenArray)

            val eventArray = JSONArray(events)
            if (eventArray.length() > 0) progress.put("event", eventArray)

            val sessionArray = JSONArray(session)
            if (sessionArray.length() > 0) progress.put("session", sessionArray)

            DebugLogger.debug("AppticsRatings- Progress JSON: $progress")
            sharedPreferences.edit().putString("criteriaProgressed", progress.toString()).apply()

        }.onFailure {
            DebugLogger.error("AppticsRatings: \n ${it.stackTraceToString()}")
        }

    }

    /**
     * Loads saved counts into the progress maps, overwriting existing keys. A malformed entry
     * aborts the remaining sections, which are read in the order session, screen, event.
     */
    private fun getProgress() {
        sharedPreferences.getString("criteriaProgressed", null)?.let { jsonString ->
            runCatching {
                val progress = JSONObject(jsonString)
                progress.optJSONArray("session")?.let {
                    for (index in 0 until it.length()) {
                        val data = it.getJSONObject(index)
                        sessionsProgress[data.getString("duration")] = data.getInt("hitcount")
                    }
                }

                progress.optJSONArray("screen")?.let {
                    for (index in 0 until it.length()) {
                        val jsonObj = it.getJSONObject(index)
                        val key = jsonObj.getString("screenname").lowercase(Locale.ROOT)
                        screensProgress[key] = jsonObj.getInt("hitcount")
                    }
                }

                progress.optJSONArray("event")?.let {
                    for (index in 0 until it.length()) {
                        val jsonObj = it.getJSONObject(index)
                        val grpCmb = EventGroupInfo(jsonObj.getString("group"), jsonObj.getString("event"))
                        eventsProgress[grpCmb] = jsonObj.getInt("hitcount")
                    }
                }

            }.onFailure {
                DebugLogger.error("AppticsRatings: \n ${it.stackTraceToString()}")
            }

        }
    }

    /**
     * Fills one criterion from its JSON. "anchorpoint" is required: getJSONObject throws when it
     * is missing, and getCriterion's catch then stops parsing the remaining criteria.
     */
    private fun populateAndCriteria(andCriteria: AndCriteria, jsonDetails: JSONObject): AndCriteria {
        val anchor = jsonDetails.getJSONObject("anchorpoint")
        // Any non-empty anchor object turns on anchor mode, even if it contains neither eventconf
        // nor screenconf.
        if (anchor.length() > 0) {
            andCriteria.isAnchorAvailable = true
            val eventConf = anchor.optJSONObject("eventconf")
            if (eventConf != null) {
                val events = eventConf.getJSONArray("events")
                val grpName = eventConf.getString("group")
                for (index in 0 until events.length()) {
                    andCriteria.anchorEventsAndGroups.put(grpName, events.getJSONObject(index).getString("name"))
                }
            }
            val screenConf = anchor.optJSONObject("screenconf")
            if (screenConf != null) {
                val screens = screenConf.getJSONArray("screens")
                for (index in 0 until screens.length()) {
                    andCriteria.anchorScreens.add(screens.getJSONObject(index).getString("name").lowercase(Locale.ROOT))
                }
            }

        } else {
            andCriteria.isAnchorAvailable = false
        }
        // Screen names are lowercased to match addScreen. A screen listed twice keeps the last
        // weight.
        jsonDetails.optJSONArray("screenconf")?.let {
            for (index in 0 until it.length()) {
                val itemObj = it.getJSONObject(index)
                val weightage = itemObj.getInt("weightage")
                val screens = itemObj.getJSONArray("screens")
                for (index2 in 0 until screens.length()) {
                    val screenName = screens.getJSONObject(index2).getString("name").lowercase(Locale.ROOT)
                    andCriteria.screensCriteria[screenName] = weightage
                }
            }
        }

        jsonDetails.optJSONArray("eventconf")?.let {
            for (index in 0 until it.length()) {
                val itemObj = it.getJSONObject(index)
                val weightage = itemObj.getInt("weightage")
                val grpName = itemObj.getString("group")
                val events = itemObj.getJSONArray("events")
                for (index2 in 0 until events.length()) {
                    val eventName = events.getJSONObject(index2).getString("name")
                    val eventGrpCmb = EventGroupInfo(grpName, eventName)
                    andCriteria.eventsCriteria[eventGrpCmb] = weightage
                }
            }
        }

        // Builds the bucket label that addSession must produce: min 11 with max 30 gives "11 - 30
        // Sec", and min 181 with no max (optInt returns 0) gives "181+ Sec". Each criterion holds
        // at most one session target.
        jsonDetails.optJSONObject("session")?.let {
            val sessionDuration = it.getJSONObject("sessionduration")
            val min = sessionDuration.getInt("min")
            val max = sessionDuration.optInt("max")
            val sessionText = if (max != 0) "$min - $max Sec" else "$min+ Sec"
            andCriteria.sessionCriteria[sessionText] = it.getInt("hitcount")
        }

        return andCriteria
    }

    /**
     * Adds parsed criteria to the existing array without clearing it. If an id appears in both
     * arrays, the hit-based entry is put later and replaces the score-based one. On an exception,
     * criteria already put are kept.
     */
    internal fun getCriterion(responseJson: JSONObject) {
        synchronized(RATE_US_LOCK) {
            try {
                val criteria = responseJson.getJSONObject("criteria")
                val scoreArray = criteria.optJSONArray("scorebased")
                val hitArray = criteria.optJSONArray("hitbased")
                scoreArray?.let {
                    for (index in 0 until it.length()) {
                        val jsonDetails = it.getJSONObject(index)
                        val criteriaid = jsonDetails.getLong("criteriaid")
                        val andCriteria = AndCriteria(HashMap(), HashMap(), HashMap(), true)
                        andCriteria.totalScore = jsonDetails.getInt("goalscore")
                        criterion.put(criteriaid, populateAndCriteria(andCriteria, jsonDetails))
                    }
                }

                hitArray?.let {
                    for (index in 0 until it.length()) {
                        val jsonDetails = it.getJSONObject(index)
                        val criteriaid = jsonDetails.getLong("criteriaid")
                        criterion.put(criteriaid, populateAndCriteria(AndCriteria(HashMap(), HashMap(), HashMap(), false), jsonDetails))
                    }
                }
                DebugLogger.debug("AppticsRatings- Criteria Array: $criterion")

            } catch (e: Exception) {
                DebugLogger.debug("AppticsRatings: \n ${e.stackTraceToString()}")
            }
        }
    }


    /**
     * True when any installed activity resolves the store details URL with ACTION_VIEW.
     */
    private fun isGooglePlayStoreAvailable(context: Context): Boolean {
        val packageName = context.packageName
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val packageManager = context.packageManager
        return (marketIntent.resolveActivity(packageManager) != null)
    }


    /**
     * True only when Play services report ConnectionResult.SUCCESS.
     */
    private fun isGooglePlayServiceAvailable(context: Context): Boolean {
        val api = GoogleApiAvailability.getInstance()
        return api.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * Opens the app's store details page in a new task. startActivity throws
     * ActivityNotFoundException if nothing can handle the link.
     */
    fun openStore(activity: Activity) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName))
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        market.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        market.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(market)
    }

    /**
     * A non-null module id means that module is present.
     */
    fun isAppticsFeedbackModuleAvailable() = getModuleId(Modules.IN_APP_FEEDBACK) != null

    internal fun isAppticsAnalyticsModuleAvailable() = getModuleId(Modules.ANALYTICS) != null


    /**
     * Packages the popup outcome with device details, using 0 when criteriaId is null. The current
     * activity's canonical class name is recorded as the screen, or an empty string if it has
     * none. The result is passed to engagementManager.
     */
    fun sendStats(criteriaId: Long?, popupAction: PopupAction, popupSource: PopupSource) {
        val engagement = AppticsInAppRatingsEngagement(criteriaId ?: 0, popupAction.value, popupSource.value, sessionStartTime)
        currentActivity?.let { previousActivity ->
            val activityName = previousActivity::class.java.canonicalName ?: ""
            engagement.screenName = activityName
        }
        engagement.networkStatus = networkStatus
        engagement.serviceProvider = serviceProvider
        engagement.orientation = orientation.value
        engagement.battery = batteryLevel
        engagement.ram = totalRAM
        DebugLogger.debug("AppticsRatings- AppticsInAppRatingEngagement stats JSONObject: ${engagement.asJSON()}")
        engagementManager.processEngagement(engagement)
    }

}

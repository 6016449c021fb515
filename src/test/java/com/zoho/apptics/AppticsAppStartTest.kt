/*
 * Launches MainActivity under Robolectric, accepts its first dialog and moves it between
 * background and foreground, so the Apptics SDK stores and syncs data. Then it checks the requests
 * held by the JVM-wide AppticsTestServer. launch() first hands the SDK's lifecycle callbacks to
 * this test's Application and initializes WorkManager. toBackground waits for a new
 * "AppticsStatsSync" work id, and backgroundAndBack then resumes. Recorded requests pile up across
 * tests, so each test uses its own event names or messages and checks the last match.
 */
package com.zoho.apptics

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.work.Configuration
import androidx.work.WorkManager
import com.calvodex.pingapp.activities.MainActivity
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.lifecycle.LifeCycleDispatcher
import com.zoho.apptics.crash.AppticsCrashTracker
import com.zoho.apptics.crash.StackTrace
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Apptics jobs from the app's start: what reaches the stand-in server when the app goes to the background and back. */
@RunWith(RobolectricTestRunner::class)
class AppticsAppStartTest {
    private val server = AppticsTestServer.server
    /**
     * A getter, because Robolectric gives each test a new Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Apptics registers its activity callbacks once a process, on the Application of the JVM's first test: this test's app gets them too. */
    private fun launch(): ActivityScenario<MainActivity> {
        // The dispatcher's private "context" field holds the Application the SDK was set up with.
        val first = LifeCycleDispatcher::class.java.getDeclaredField("context").apply { isAccessible = true }
            .get(AppticsCoreGraph.appticsLifeCycleDispatcher) as Application
        // When that Application belongs to an earlier test, its callbacks of the dispatcher's
        // class, or of classes nested in it (matched by name prefix), are registered on this app
        // too. Without them, this test's activity moves would not reach the SDK.
        if (first !== app) (Application::class.java.getDeclaredField("mActivityLifecycleCallbacks").apply { isAccessible = true }
            .get(first) as List<*>).filterIsInstance<Application.ActivityLifecycleCallbacks>()
            .filter { it.javaClass.name.startsWith(LifeCycleDispatcher::class.java.name) }.forEach(app::registerActivityLifecycleCallbacks)
        // What androidx.startup's WorkManagerInitializer does on a device (Robolectric does not run it).
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        return ActivityScenario.launch(MainActivity::class.java).also {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Runs what the dialog click posted before the test goes on.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The SDK's state outlives a test in this JVM: a later test's flush must neither find rows stored here nor be refused for the syncs made here (15 s apart). */
    @After
    fun forgetTheSyncTimes() {
        // Polls up to 200 times, 50 ms apart, idling the main looper each time; runBlocking wraps
        // the suspend check.
        AppticsTestServer.waitFor("the stored engagements sent") { runBlocking { !AppticsCoreGraph.appticsEngagementManager.isEngagementDataAvailable() } }
        Thread.sleep(300) // the sync notes its time after deleting the sent rows
        // commit writes synchronously, so the next test cannot read the old times.
        AppticsCoreGraph.corePreference.edit().remove("lastEngagementSyncedTime").remove("lastExceptionsSyncedTime").commit()
    }

    /**
     * get() blocks on the future; a new id in the set means another sync job was enqueued.
     */
    private fun syncJobs() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("AppticsStatsSync").get().map { it.id }.toSet()

    /** To the background (Apptics stores what it holds and schedules its sync job) and back (it syncs). */
    private fun ActivityScenario<MainActivity>.toBackground() {
        val jobs = syncJobs()
        moveToState(Lifecycle.State.CREATED)
        // Each poll advances the main looper's clock by 600 ms, so delayed posts come due.
        AppticsTestServer.waitFor("the sync job") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); syncJobs() != jobs }
    }

    private fun ActivityScenario<MainActivity>.backgroundAndBack() {
        toBackground()
        moveToState(Lifecycle.State.RESUMED)
    }

    /**
     * A body without an events array gives null, which is not true, so that request is skipped.
     */
    private fun engagements(event: String) = server.requests("engagement").filter { r ->
        r.getJSONObject("body").optJSONArray("events")?.let { a -> (0 until a.length()).any { a.getJSONObject(it).optString("event") == event } } == true
    }

    @Test
    fun eventsScreensAndSessionsReachTheServerWhenTheAppGoesToTheBackground() {
        launch().use { s ->
            s.backgroundAndBack()
            // Added as "Backgrounded-Test" but looked for as event "Backgrounded" in what is sent.
            AppticsEvents.addEvent("Backgrounded-Test")
            s.backgroundAndBack()
            AppticsTestServer.waitFor("the engagement") { engagements("Backgrounded").isNotEmpty() }
            // The last match, since requests from the JVM's earlier tests stay recorded.
            val body = engagements("Backgrounded").last().getJSONObject("body")
            assertEquals(listOf(true, true), listOf("sessions", "screens").map { (body.optJSONArray(it)?.length() ?: 0) > 0 })
            assertEquals(true, body.getJSONArray("screens").toString().contains(MainActivity::class.java.canonicalName!!))
        }
    }

    @Test
    fun aSetUserIsRegisteredAndTheDataOfARemovedOneGoesAnonymous() {
        launch().use { s ->
            AppticsSettings.trackingStatus = AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
            // Set after tracking with PII is switched on. The status is restored at the end
            // because SDK settings outlive the test.
            AppticsUser.setUser("ana@example.com")
            // Waits for both the server's user request and the SDK's own record of the user.
            AppticsTestServer.waitFor("the user") { server.received("user").isNotEmpty() && AppticsUser.getCurrentUser() != null }
            AppticsEvents.addEvent("WithUser-Test")
            s.backgroundAndBack()
            AppticsTestServer.waitFor("the user's engagement") { engagements("WithUser").isNotEmpty() }
            assertEquals(true, engagements("WithUser").last().getJSONObject("query").has("userid"))
            AppticsUser.removeUser("ana@example.com")
            AppticsTestServer.waitFor("the removal") { AppticsUser.getCurrentUser() == null }
            AppticsEvents.addEvent("NoUser-Test")
            s.backgroundAndBack()
            AppticsTestServer.waitFor("the anonymous engagement") { engagements("NoUser").isNotEmpty() }
            assertEquals(listOf(false, true), engagements("NoUser").last().getJSONObject("query").let { listOf(it.has("userid"), it.has("anondeviceid")) })
            AppticsSettings.trackingStatus = AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
        }
    }

    /**
     * getJSONArray throws for a body lacking exceptiondetails; otherwise the array's text is
     * searched for the message.
     */
    private fun sent(kind: String, message: String) = server.received(kind).any { it.getJSONArray("exceptiondetails").toString().contains(message) }

    @Test
    fun aCrashInTheBackgroundIsSentByTheNextSync() {
        launch().use { s ->
            s.toBackground()
            // The app is already in the background. The exception escapes a new thread, so it
            // reaches the default uncaught-exception handler instead of failing the test, and join
            // waits for that.
            Thread { throw IllegalStateException("crashed in the test") }.apply { start(); join() }
            // Returning to the foreground starts the sync that is expected to carry the crash.
            s.moveToState(Lifecycle.State.RESUMED)
            AppticsTestServer.waitFor("the crash") { sent("fatal", "crashed in the test") }
        }
    }

    /** A crash while a screen is shown is a timed delivery: sent at once, whatever attemptInstantSync says. */
    @Test
    fun aTimedCrashDeliveryIsSentAtOnce() {
        launch().use {
            runBlocking {
                AppticsCrashTracker.exceptionManager.recordCrash(StackTrace.buildException(IllegalStateException("timed crash")), false, false, true)
            }
            // No waitFor here: the send must be finished by the time runBlocking returns.
            assertEquals(true, sent("fatal", "timed crash"))
        }
    }

    @Test
    fun aNonFatalIsSentOnTheNextStart() {
        launch().use { s ->
            AppticsCrashTracker.exceptionManager.addNonFatal(StackTrace.buildException(IllegalArgumentException("non-fatal in the test")))
            s.backgroundAndBack()
            AppticsTestServer.waitFor("the non-fatal") { sent("nonfatal", "non-fatal in the test") }
        }
    }
}

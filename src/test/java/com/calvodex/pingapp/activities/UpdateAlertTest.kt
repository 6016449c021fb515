/*
 * Exercises the in-app update alert with Robolectric: the test loads one update reply into the
 * Apptics test server, then launches the app four times and answers the alert differently each
 * time. `start` idles the main looper after each launch and finds the alert by its fragment tag.
 * It then clicks one of the alert's buttons and checks that the alert is gone. The launches share
 * one server reply, so the order Later, Update, Ignore, then no alert is what the test relies on.
 */
package com.calvodex.pingapp.activities

import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ActivityScenario
import com.zoho.apptics.AppticsTestServer
import com.zoho.apptics.appupdates.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The in-app update alert at the app's start (a JVM of its own: build/app/pom.xml). */
@RunWith(RobolectricTestRunner::class)
class UpdateAlertTest {
    private val server = AppticsTestServer.server

    /**
     * Looks up the fragment tagged "appupdatealert" on the main thread through `onActivity` and
     * returns it through the captured variable; the result is null when no such fragment is
     * attached.
     */
    private fun alertOf(scenario: ActivityScenario<MainActivity>): DialogFragment? {
        var alert: DialogFragment? = null
        scenario.onActivity { alert = it.supportFragmentManager.findFragmentByTag("appupdatealert") as DialogFragment? }
        return alert
    }

    /** Starts the app and picks [choice] on the update alert; null: checks that none shows. */
    private fun start(choice: Int?) =
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            // With a null choice, the single idle above is the only wait, so this asserts that
            // startup added no alert; `return@use` hands `assertNull`'s Unit back as the block's
            // result.
            if (choice == null) return@use assertNull(alertOf(scenario))
            // The alert can come after background work, so a poll is needed beyond the one idle.
            AppticsTestServer.waitFor("the update alert") { alertOf(scenario) != null }
            val dialog = alertOf(scenario)!!.requireDialog()
            // The title comes from `popupinfo.title` in the reply set by the test.
            assertEquals("Version 2.0", dialog.findViewById<TextView>(R.id.version_alert_title).text)
            // `choice` is a view id inside the alert's layout; the click and the idle that follows
            // let the dialog close.
            dialog.findViewById<TextView>(choice).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(alertOf(scenario))
        }

    @Test
    fun aNewerVersionOnTheServerShowsTheAlertUntilIgnored() {
        // Reminder "0" lets the alert show again on the launch right after "remind later", which
        // the second `start` expects.
        server.setAppUpdate(JSONObject("""{"updateid": "41", "latestversion": "2.0", "option": "1", "hasupdate": true,
            "popupinfo": {"title": "Version 2.0", "description": "Faster pings", "remindmelater": "Later", "updatenow": "Update", "ignore": "Ignore"},
            "updatedetails": {"popuptype": 1, "reminder": "0"}}"""))
        start(R.id.remind_later)
        start(R.id.update)
        // Update must start an activity whose data is the store page of this package;
        // `nextStartedActivity` takes the intent Robolectric recorded.
        assertEquals(Uri.parse("market://details?id=com.calvodex.pingapp"), shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data)
        start(R.id.ignore)
        // After Ignore, the same update no longer brings up an alert.
        start(null)
    }
}

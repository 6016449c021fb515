/*
 * Checks when the SDK's rate-us popup appears at app start. The app is made to look
 * store-installed with a store page that resolves, and the test server is given hit-based criteria
 * weighting MainActivity. The app is then started three times: the first start only fetches the
 * criteria, the second still shows nothing, and the third shows the popup. start launches and
 * idles the activity, then reads the popup title from the fragment tagged appticsrateus.
 */
package com.calvodex.pingapp.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ActivityScenario
import com.zoho.apptics.AppticsTestServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rate-us popup at the app's start (a JVM of its own: build/app/pom.xml). */
@RunWith(RobolectricTestRunner::class)
class RateUsTest {
    private val server = AppticsTestServer.server
    private val app = RuntimeEnvironment.getApplication()

    /** Starts the app once more and gives the title of the rate-us popup it shows, if any. */
    private fun start(): CharSequence? = ActivityScenario.launch(MainActivity::class.java).use { scenario ->
        shadowOf(Looper.getMainLooper()).idle()
        // onActivity runs its lambda against the activity, so the title is carried out through
        // this local.
        var title: CharSequence? = null
        // A missing fragment gives null here, so a start without a popup returns null and does not
        // fail.
        scenario.onActivity { title = (it.supportFragmentManager.findFragmentByTag("appticsrateus") as DialogFragment?)?.requireDialog()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text }
        title
    }

    @Test
    fun thePopupShowsOnceTheAppHasStartedTwiceAfterTheCriteriaCame() {
        // Installed from the store, which can open the app's page (the SDK's own dialog: no Play services here).
        val packageManager = shadowOf(app.packageManager)
        packageManager.setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        val storePage = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${app.packageName}"))
        // Registering an activity for the store URL gives the SDK something that can open the
        // app's page.
        packageManager.addResolveInfoForIntent(storePage, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" } })
        server.setRateUsCriteria(JSONObject("""{"hitbased": [{"criteriaid": 3, "anchorpoint": {},
            "screenconf": [{"weightage": 2, "screens": [{"name": "com.calvodex.pingapp.activities.MainActivity"}]}]}]}"""))
        assertNull(start())
        val rateUs = app.getSharedPreferences("apptics_rate_us", Context.MODE_PRIVATE)
        // The wait ends once the stored last network response mentions criteriaid, that is, once
        // the criteria have reached the device.
        AppticsTestServer.waitFor("the criteria") { rateUs.getString("lastNetworkResponse", "")!!.contains("criteriaid") }
        // Knowing the criteria is not yet enough; this start must still show no popup.
        assertNull(start())
        assertEquals(app.getString(com.zoho.apptics.rateus.R.string.apptics_rate_us_title), start())
    }
}
